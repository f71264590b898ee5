/*
 * Turns MeituPush SDK events into app actions: a received push becomes a local notification
 * through NotificationUtils, and a tapped push has its extra JSON parsed for a routing action. If
 * no task of the app is found when the tap arrives, the app is relaunched with the action in the
 * "dataString" extra. Otherwise a one-second countdown waits for MainActivity to exist and then
 * hands the action to AppRouter.toPush. The countdown lives in one instance field and is cleared
 * by closeSocketTimer, either once routing succeeds or when time runs out.
 */
package com.renvozo.skin.doctor.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.skin.doctor.AppManager;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.data.model.PushBean;
import com.renvozo.skin.doctor.utils.NotificationUtils;
import com.renvozo.skin.doctor.utils.SDLogUtil;

import java.util.List;

/**
 * 美图的pushService 注册的接收者
 */

public class MTDoctorPushReceiver extends MeituPushReceiver {

    @Override
    protected void onPush(Context context, PushInfo info, PushChannel channel) {
        // The numbered markers tell the log paths apart: 1 receipt, 2 tap, 4 cold launch, 3
        // running app, 6 countdown.
        if (info != null) SDLogUtil.i("push---------------------------------1-" + info.toString());
        if (info != null) {
            NotificationUtils.createPushNotification(context, info);
        }
    }

    @Override
    protected void onClickedPush(Context context, PushInfo info, PushChannel channel) {
        // The click is reported before the null check, so it is sent even when info is null.
        MeituPush.requestMsgClick(info, channel);
        if (info != null) {
            SDLogUtil.i("push---------------------------------2-" + info.toString());

            String extra = info.extra;
            if (!TextUtils.isEmpty(extra)) {
                Gson gson = new Gson();
                // Malformed JSON in extra throws Gson's JsonSyntaxException out of this callback,
                // and a JSON null literal yields null and skips routing.
                PushBean pushBean = gson.fromJson(extra, PushBean.class);
                if (pushBean != null) {
                    String action = pushBean.getAction();
                    if (!isRunning(context)) {
                        SDLogUtil.i("push---------------------------------4-" + info.toString());
                        //应用没有运行，启动应用并携带跳转数据
                        PackageManager packageManager = context.getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.renvozo.skin.doctor");
                        intent.putExtra("dataString", action);
                        // Starting an activity from a Context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, and setFlags also replaces any flags the launch
                        // intent already carried.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {//应用正在运行
                        SDLogUtil.i("push---------------------------------3-" + info.toString());
                        // 80000 ms at a 1000 ms interval gives about 80 checks before the
                        // countdown gives up.
                        downTime(context, action, 80000);
                    }
                }
            }
        }
    }


    @Override
    protected void onReceiveToken(Context context, String s, PushChannel pushChannel) {
        MeituPush.releaseLazyInit4TurnOn(pushChannel);
    }

    /**
     * APP是否存活
     */
    public static boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A task counts as the app's if either its top or its base activity is in the package, and
        // only the first 100 tasks returned are checked.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.renvozo.skin.doctor")
                    || info.baseActivity.getPackageName().equals("com.renvozo.skin.doctor")) {
                return true;
            }
        }
        return false;
    }

    //跳转倒计时
    CountDownTimer socketCheckTime;

    private void downTime(final Context context, final String action, long timeMillis) {
        socketCheckTime = new CountDownTimer(timeMillis, 1000) {
            @Override
            public void onTick(long l) {
                //每秒检查一次主页面是否已存在，存在后再进行跳转，直到倒计时结束
                SDLogUtil.i("JPush============倒计时一次" + l);
                SDLogUtil.i("push---------------------------------6-" + action);
                // Routing waits until MainActivity is registered with AppManager, then cancels the
                // timer so the action is routed only once.
                if (AppManager.getInstance().hasActivity(MainActivity.class)) {
                    AppRouter.toPush(context, action);
                    closeSocketTimer();
                }
            }

            @Override
            public void onFinish() {
                closeSocketTimer();
            }
        };
        socketCheckTime.start();
    }

    public void closeSocketTimer() {
        // The null check and the reset below make a second call do nothing.
        if (socketCheckTime != null) {
            SDLogUtil.i("push---------------------------------6-倒计时关闭");
            socketCheckTime.cancel();
            socketCheckTime = null;
        }
    }
}
