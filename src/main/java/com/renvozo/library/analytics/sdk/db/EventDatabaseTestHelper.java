/*
 * Database helper for test mode that keeps events in its own file, teemoTest.db, through one
 * shared instance. When a custom database path is enabled in TeemoContext, the context given to
 * the parent class is wrapped in CustomPathContext.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public class EventDatabaseTestHelper extends EventDatabaseHelper {

	protected static final String DATABASE_NAME = "teemoTest.db";
	private static EventDatabaseTestHelper mEventDatabaseTestHelper;

	protected EventDatabaseTestHelper(Context context, String name) {
		super(getDataBaseContext(context), name);
	}

	/**
	 * The context from the first call creates the instance, and contexts passed on later calls are
	 * ignored.
	 */
	synchronized static EventDatabaseHelper getInstance(Context context) {
		if (null == mEventDatabaseTestHelper) {
			mEventDatabaseTestHelper = new EventDatabaseTestHelper(context, DATABASE_NAME);
		}
		return mEventDatabaseTestHelper;
	}

	private static Context getDataBaseContext(Context context) {
		// A null context is passed on to the superclass as null.
		if (null == context) {
			return null;
		}
		if (TeemoContext.isEnableCustomDataBasePath()) {
			TeemoLog.d(logTag, "new CustomPathDataBaseContext");
			context = new CustomPathContext(context);
			return context;
		} else {
			return context;
		}
	}

	@Override
	protected String getTag() {
		return "EventDatabaseTestHelper";
	}
}
