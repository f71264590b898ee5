/*
 * A separate helper singleton for teemoTest.db. Its Context is swapped for a CustomPathContext
 * when TeemoContext enables a custom database path.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public class TestEventDatabaseHelper extends EventDatabaseHelper {

    private static TestEventDatabaseHelper testInstance;

    protected TestEventDatabaseHelper(Context context, String databaseName) {
        super(wrapContext(context), databaseName);
    }

    /**
     * Static, so it hides the parent's getInstance rather than overriding it;
     * EventDatabaseHelper.getInstance still returns the teemo.db helper.
     */
    static synchronized EventDatabaseHelper getInstance(Context context) {
        if (testInstance == null) {
            testInstance = new TestEventDatabaseHelper(context, "teemoTest.db");
        }

        return testInstance;
    }

    /** Drops the shared instance, so the next one opens the database where the settings now say. */
    static synchronized void resetInstance() {
        testInstance = null;
    }

    @Override
    protected String getTag() {
        return "EventDatabaseTestHelper";
    }


    /**
     * Runs before the super constructor, so logTag still holds whatever tag an earlier helper set;
     * a null Context is passed through unchanged.
     */
    private static Context wrapContext(Context context) {

        if (context == null) {
            return null;
        }

        if (TeemoContext.isEnableCustomDataBasePath()) {
            TeemoLog.d(logTag, "new CustomPathDataBaseContext");
            return new CustomPathContext(context);
        } else {
            return context;
        }
    }
}
