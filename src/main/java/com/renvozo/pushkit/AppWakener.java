/*
 * Decides once per process which source is credited for waking the app. notifyBeenWakeCount
 * accepts the first non-empty source that arrives within a time window after
 * MeituPush.initRealTime, posts it as message 16 and cancels the pending message 17.
 * delaySelfWakeMessage schedules message 17 for ten seconds later. If no source was accepted,
 * doSelfWakeCount credits the app's own package at most once per calendar day in GMT+8.
 */
package com.renvozo.pushkit;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;

import java.util.Calendar;
import java.util.TimeZone;

public class AppWakener {

    public static final String JPUSH_WAKE = "jpush.wake.";

    /**
     * 被唤醒的源头标签
     */
    public static final String SOURCE = "source";
    public static final String FROM = "from";
    public static final long THRESHOLD = 10000;

    public static boolean beenWake;

    private final Handler handler;
    private String validSourcePkg = null;

    public AppWakener(Handler h) {
        this.handler = h;
    }

    public void notifyBeenWakeCount(String source) {
        if (TextUtils.isEmpty(source)) {
            //非正常开启，不需要唤醒数统计
            return;
        }
        long lastTime = MeituPush.initRealTime;
        long now = SystemClock.elapsedRealtime();

        //jpush 延长至20s
        long interval = source.startsWith(JPUSH_WAKE) ? 20000 : THRESHOLD;

        //源头被唤醒的时间需在阈值内
        if (lastTime > 0 && now - lastTime > interval) {
            PushkitUtil.log().e("Time has passed more then THRESHOLD, isValid=false.");
            return;
        }

        // beenWake is static, so the first accepted source holds for every instance in the
        // process.
        if (beenWake) {
            //第一个源头不要被替换
            PushkitUtil.log().e("beenWake = true, isValid=false.");
        } else {
            beenWake = true;
            validSourcePkg = source;
            handler.removeMessages(17);
            Message message = Message.obtain();
            message.what = 16;
            message.obj = source;
            handler.sendMessage(message);
        }
    }

    public void delaySelfWakeMessage() {
        //has valid source, no need delay self wake count
        if (!TextUtils.isEmpty(validSourcePkg)) {
            return;
        }
        //10S延时后如果还没有被唤醒，走自身唤醒逻辑
        handler.sendEmptyMessageDelayed(17, THRESHOLD);
    }

    public void doSelfWakeCount() {
        if (!TextUtils.isEmpty(validSourcePkg)) {
            //has valid source, no need delay self wake count
            PushkitUtil.log().d("doSelfWakeCount return. has validSourcePkg.");
            return;
        }

        long lastTime = InnerConfig.config().getSelfWakeTime();
        long now = System.currentTimeMillis();
        boolean upload = true;

        //没超过24小时，判断是否在同一天
        if (now - lastTime <= 24 * 3600 * 1000) {
            Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
            c.setTimeInMillis(now);
            int nowDay = c.get(Calendar.DAY_OF_YEAR);
            c.setTimeInMillis(lastTime);
            int lastDay = c.get(Calendar.DAY_OF_YEAR);
            if (nowDay == lastDay) {
                //同一天内不上报
                upload = false;
                PushkitUtil.log().d("doSelfWakeCount return. done today.");
            }
        }
        if (!upload) {
            return;
        }
        String selfWakePkg = PushkitConst.applicationContext.getPackageName();
        PushHelper.doBeenWakeCount(selfWakePkg);
    }
}
