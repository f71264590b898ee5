/*
 * Schedules and cancels a one-shot RTC_WAKEUP alarm that fires a given PendingIntent after a delay
 * from now. The alarm API is picked by SDK level, and any failure is only printed, never thrown.
 */
package com.renvozo.library.im.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Alarm helper
 *
 */
public class AlarmUtil {

    /**
     * 设置定时任务，使用RTC_WAKEUP类型，在当前时间之后triggerAtMillis毫秒触发
     */
    public static void setAlarmSchedule(Context context, PendingIntent pendingIntent, long triggerAtMillis) {
        // The parameter is a delay, not an absolute time; adding it to the wall clock gives the
        // trigger time. For example, 300000 ms is logged as 5.0 minutes.
        long triggerAt = System.currentTimeMillis() + triggerAtMillis;
        IMDoggy.log().d("Schedule alarm after (min) " + (triggerAtMillis * 1.0 / 60.0 / 1000.0));
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // On M and higher the alarm may fire during Doze idle; on KitKat to pre-M it is exact;
            // older releases use plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 取消定时任务
     */
    public static void cancelAlarmSchedule(Context context, PendingIntent pendingIntent) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancellation matches by PendingIntent, so the caller must pass an equivalent intent
            // to the one it scheduled.
            manager.cancel(pendingIntent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
