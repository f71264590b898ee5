/*
 * Service whose job is to ask for a connection check: onCreate hands the application context to
 * MTPushManager, and each start, or startService itself when starting fails, runs goMTPush, which
 * calls notifyCheckConnect when PushkitUtil.isChannelOn(context, 5) is true.
 */
package com.renvozo.pushkit.mtpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public class WakeupService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MTPushManager.getInstance().initContext(getApplicationContext());
        PushkitUtil.checkShowLog(getApplicationContext());
        Log.d("MLog","W...Service onCreate()" );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start id makes each call's log tag distinct, e.g. "mtpush.service_3".
        boolean go = goMTPush(WakeupService.this, "mtpush.service_"+startId);

        // Both branches of goMTPush leave the result false, so the service stops itself after each
        // start and returns START_NOT_STICKY.
        if (!go) {
            stopSelf();
        }

        //如果父进程被kill，系统会重新调度此service
        return go ? Service.START_STICKY : Service.START_NOT_STICKY;
    }

    static boolean goMTPush(Context context, String tag) {
        boolean isTurnOn = PushkitUtil.isChannelOn(context, 5);
        PushkitUtil.log().d(tag+" goMTPush isTurnOn=" + isTurnOn);
        boolean isRunning = false;
        if (isTurnOn) {
            // initContext is repeated here because goMTPush also runs from startService's
            // fallback, where onCreate never ran.
            MTPushManager.getInstance().initContext(context);
            MTPushManager.getInstance().notifyCheckConnect(false);
            isRunning = false;
        } else {
            isRunning = false;
        }
        return isRunning;
    }

    @Override
    public void onDestroy() {
        PushkitUtil.log().d("onDestroy");
        super.onDestroy();
    }

    /**
     * 启动WakeupService
     * @param context
     */
    public static void startService(Context context,String tag){
        final Intent it = new Intent(context, WakeupService.class);

        try {
            context.startService(it);
        } catch (Throwable e) {
            // Starting the service can fail, for example under background limits; the failure is
            // logged and the connection check is then queued directly.
            PushkitUtil.log().e("start WakeupService error. call goMTPush directly! " + e.getClass().getSimpleName()+" "+ e.getMessage());
            // The caller's tag goes only into goMTPush's log line.
            goMTPush(context, tag);
        }
    }
}
