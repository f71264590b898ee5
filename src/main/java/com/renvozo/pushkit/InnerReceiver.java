/*
 * Handles the SDK's internal broadcasts. A locale change asks for the token to be uploaded again,
 * and a connectivity change notifies the control when the network comes back. A light-push action
 * opens the named activity and reports a click, and a token-timeout action carrying this app's ID
 * starts a timeout check. Before any of this it makes sure the application context exists and that
 * channels are configured, and otherwise it returns.
 */
package com.renvozo.pushkit;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

/**
 * 处理推送内部广播的接收者
 */
public class InnerReceiver extends BroadcastReceiver {

    /**
     * This is static and shared by all receiver instances; null means no connectivity broadcast
     * has been seen yet in this process.
     */
    private static Boolean lastConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context ctx = context.getApplicationContext();

        if (intent == null) {
            PushkitUtil.log().e("InnerReceiver intent is null");
            return;
        }

        // The receiver may run before the SDK has started in this process, so it sets up the
        // context itself when the application context is an Application.
        if (PushkitConst.applicationContext == null) {
            if (ctx instanceof Application) {
                MeituPushControl.initContext(ctx);
            }
        }
        if (PushkitConst.applicationContext == null) {
            PushkitUtil.log().e("InnerReceiver return, initContext failed.");
            return;
        }

        String tmpChannels = InnerConfig.config().getChannelArray();
        // Empty channels mean init has not finished, so every action is ignored.
        if (TextUtils.isEmpty(tmpChannels)) {
            PushkitUtil.log().e("client_channels is null.Did't init yet. return.");
            return;
        }

        String action = intent.getAction();
        PushkitUtil.log().d("InnerReceiver action : " + action + " " + Long.toHexString(hashCode()));
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_LOCALE_CHANGED:
            case "test.android.intent.action.LOCALE_CHANGED":
                //update token
                if (!InnerConfig.config().isTokenReady()) {
                    PushkitUtil.log().e("locale changed. return. isTokenReady false.");
                    return;
                }
                InnerConfig.config().setReuploadFlag(true);
                MeituPushControl.instance().notifyUploadToken(null);
                break;

            case ConnectivityManager.CONNECTIVITY_ACTION:
                boolean isConnect = PushkitUtil.checkNetConnection(ctx);
                // The first broadcast only records the starting state, so a change is reported
                // only when a previous state is known.
                if (lastConnected == null) {
                    lastConnected = isConnect;
                    return;
                }
                PushkitUtil.log().d("CONNECTIVITY_ACTION now=" + isConnect + " last=" + lastConnected + " context=" + Long.toHexString(ctx.hashCode()));
                // Only a change from disconnected to connected notifies the control; losing the
                // network just updates the stored state.
                if (isConnect && !lastConnected) {
                    //网络从异常-->连上，通知所有的tokenService进行分配修正的操作
                    MeituPushControl.instance().notifyNetOK();
                }
                lastConnected = isConnect;
                break;

            case "action.receive.light.push":
                //hw light push
                final String pkg = intent.getStringExtra("pkg");
                final String activity = intent.getStringExtra("activity");
                Intent intentLight = new Intent(Intent.ACTION_VIEW);
                intentLight.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentLight.setClassName(pkg, activity);
                intentLight.setData(intent.getData());
                // Any failure looking up or starting the activity is caught here, so the click
                // report below still runs.
                try {
                    // Only activities marked exported are started, which is checked through
                    // PackageManager before the launch.
                    if (ctx.getPackageManager().getActivityInfo(intentLight.getComponent(), 0).exported) {
                        ctx.startActivity(intentLight);
                    } else {
                        PushkitUtil.log().e("lightPush activity not exported: " + pkg + "/" + activity);
                    }
                } catch (Throwable t) {
                    PushkitUtil.log().e("start lightPush activity crash", t);
                }

                //发送通知客户端点击消息
                PushInfo pushInfo = null;
                // Reading the serializable extra can throw, so the error is caught, and the JSON
                // payload extra is used whenever no PushInfo came out of it.
                try {
                    pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
                } catch (Throwable t) {
                    PushkitUtil.log().e("failed get pushInfo from intent");
                }
                if (pushInfo == null) {
                    pushInfo = PushHelper.parsePushInfo(intent.getStringExtra("payload"));
                }
                // A missing channelId defaults to 0 before it is turned into a PushChannel.
                int channelId = intent.getIntExtra("channelId", 0);
                PushChannel channel = PushChannel.getPushChannel(channelId);
                MeituPush.requestMsgClick(pushInfo, channel);
                break;

            default:
                //token超时的action带有appid后缀
                if (("action.token.timeout." + PushkitUtil.getMetaDataString(ctx, "PUSH_KIT_APP_ID")).equals(action)) {
                    MeituPushControl.instance().checkTokenTimeout();
                }
                break;
        }
    }
}
