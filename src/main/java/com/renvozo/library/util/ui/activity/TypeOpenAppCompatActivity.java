/*
 * Adds an open-type value to the base activity and keeps a static registry of live instances that
 * opt in through isAutoCloseActivity. The open type is read from the intent extra or from saved
 * state, and it is copied onto intents this activity starts unless it is the inside type. The
 * registry is a SparseArray keyed by hashCode that holds weak references. onCreate adds an entry,
 * onDestroy removes it, and the close methods walk the registry under its own lock, finishing
 * activities filtered by open type and by an optional spared instance.
 */
package com.renvozo.library.util.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renvozo.library.util.ui.OpenType;
import com.renvozo.library.util.ui.ViewUtils;

import java.lang.ref.WeakReference;

public abstract class TypeOpenAppCompatActivity extends BaseAppCompatActivity {

    /**
     * Serves as both the intent extra key and the saved-state key, so started activities and
     * recreated ones read the value the same way.
     */
    public static final String PARAM_OPEN_TYPE = "default_open_type";

    private int mOpenType = OpenType.OPEN_TYPE_INSIDE;

    /**
     * Shared by all subclasses; weak references let an instance be collected even if its entry was
     * never removed.
     */
    private final static SparseArray<WeakReference<TypeOpenAppCompatActivity>> taskActivities = new SparseArray<>();

    public static void finishAllActivities() {
        // Passing null and -1 finishes every registered activity, whatever its type, sparing none.
        closeAllActivities(null, -1);
    }

    private static void closeAllActivities(TypeOpenAppCompatActivity except, int openTpe) {
        synchronized (taskActivities) {
            // Walking backwards keeps the remaining indices valid after each remove; entries whose
            // referent was collected are skipped and left in place.
            for (int i = taskActivities.size() - 1; i >= 0; i--) {
                final WeakReference<TypeOpenAppCompatActivity> reference = taskActivities.valueAt(i);
                final TypeOpenAppCompatActivity activity = reference != null ? reference.get() : null;
                // Matches activities whose type equals openTpe, or any type when openTpe is
                // negative, skipping the one whose hashCode equals except's; for example, openTpe
                // 1 finishes only camera-opened activities.
                if (activity != null && !activity.isFinishing()
                        && (openTpe < 0 || openTpe == activity.getOpenType())
                        && (except == null || activity.hashCode() != except.hashCode())) {
                    activity.finish();
                    taskActivities.remove(activity.hashCode());
                }
            }
        }
    }

    private static void closeAllActivitiesExceptOpenType(TypeOpenAppCompatActivity except, int openTpe) {
        synchronized (taskActivities) {
            for (int i = taskActivities.size() - 1; i >= 0; i--) {
                final WeakReference<TypeOpenAppCompatActivity> reference = taskActivities.valueAt(i);
                final TypeOpenAppCompatActivity activity = reference != null ? reference.get() : null;
                // The type test is inverted here: openTpe 1 finishes activities of types 2 and 3
                // and keeps camera-opened ones, while a negative openTpe still matches all.
                if (activity != null && !activity.isFinishing()
                        && (openTpe < 0 || openTpe != activity.getOpenType())
                        && (except == null || activity.hashCode() != except.hashCode())) {
                    activity.finish();
                    taskActivities.remove(activity.hashCode());
                }
            }
        }
    }

    /**
     * Queried in both onCreate and onDestroy; returning true registers the instance, and if the
     * answer changed in between, its entry would not be removed on destroy.
     */
    public abstract boolean isAutoCloseActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch takes the type from the intent, a recreated one from the saved bundle;
        // both fall back to OPEN_TYPE_INSIDE.
        if (savedInstanceState == null) {
            mOpenType = getIntent().getIntExtra(PARAM_OPEN_TYPE, OpenType.OPEN_TYPE_INSIDE);
        } else {
            mOpenType = savedInstanceState.getInt(PARAM_OPEN_TYPE, OpenType.OPEN_TYPE_INSIDE);
        }
        if (isAutoCloseActivity()) {
            synchronized (taskActivities) {
                taskActivities.append(hashCode(), new WeakReference<>(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!firstStart) {
            firstStart = true;
            // 全部关闭 多点触屏
            ViewUtils.setViewGroupMultiTouchEnabled((ViewGroup) findViewById(android.R.id.content), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //确保 一定为false
        ignoreClickLock.resetIgnoreClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAutoCloseActivity()) {
            synchronized (taskActivities) {
                taskActivities.remove(hashCode());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a boxed Integer, which the getInt call in onCreate reads back after
        // recreation.
        outState.putSerializable(PARAM_OPEN_TYPE, mOpenType);
    }

    @Override
    public void startActivity(Intent intent) {
        // Only a non-default type is forwarded, so a camera or third-party launch carries down the
        // chain of started activities.
        if (mOpenType != OpenType.OPEN_TYPE_INSIDE) {
            intent.putExtra(PARAM_OPEN_TYPE, mOpenType);
        }
        // Any launch exception, such as no activity resolving the intent, is swallowed, leaving
        // callers no failure signal.
        try {
            super.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mOpenType != OpenType.OPEN_TYPE_INSIDE) {
            intent.putExtra(PARAM_OPEN_TYPE, mOpenType);
        }
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ignore) {
        }
    }

    /**
     * Finishes registered activities of every type except openTpe, always sparing this one.
     */
    public void autoCloseActivityExceptOpenType(int openTpe) {
        closeAllActivitiesExceptOpenType(this, openTpe);
    }

    public void autoCloseActivityOpenType(int openTpe) {
        // Calls the public overload with includeSelf false, so this activity is kept.
        closeAllActivities(openTpe, false);
    }

    public void closeAllActivities() {
        closeAllActivities(-1, true);
    }

    public void closeAllActivities(boolean includeSelf) {
        closeAllActivities(-1, includeSelf);
    }

    public void closeAllActivities(int openTpe, boolean includeSelf) {
        // With includeSelf true, null is passed as the spared instance, so this one is finished
        // too if it is registered.
        closeAllActivities(includeSelf ? null : this, openTpe);
    }

    public int getOpenType() {
        return mOpenType;
    }

    public void setOpenType(int mOpenType) {
        this.mOpenType = mOpenType;
    }
}
