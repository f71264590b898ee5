/*
 * Guards how contexts are used. One check tells whether a context can still host UI work, and two
 * launch helpers add the new-task flag when an activity is started from a non-activity context.
 */
package com.renvozo.finance.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 类描述 : 上下文控制
 *
 */
public class ContextUtils {

    /**
     * 判断上下文是有效
     *
     * @param context
     * @return
     */
    public static boolean isContextValid(Context context) {
        // Null is invalid, while any non-Activity context, such as an Application, counts as
        // valid.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older systems can check only isFinishing.
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else {
                if (activity.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 安全启动Activity
     */
    public static void startActivitySafe(Context context, Intent intent) {
        if (context instanceof Application || context instanceof Service) {
            // Application and Service contexts have no task of their own, so launching an activity
            // from them needs FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags already on the
            // intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 安全启动Activity
     */
    public static <T extends Activity> void startActivitySafe(Context context, Class<T> cls) {
        Intent intent = new Intent(context, cls);
        // Applies the same rule as the Intent overload to an intent built for cls.
        if (context instanceof Application || context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


}
