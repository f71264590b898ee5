/*
 * Adapts Meizu push SDK callbacks to PushkitUtil under CHANNEL_ID. Pass-through messages and
 * notification clicks are forwarded as payloads, and registration status results are forwarded as
 * tokens. The remaining callbacks only log or do nothing. The status-bar icon for notifications
 * comes from a static field read by reflection, so this class has no compile-time reference to the
 * class that holds it.
 */
package com.renvozo.library.pushkit.meizu;

import android.content.Context;

import com.renvozo.pushkit.PushkitUtil;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    /**
     * Channel number sent with every payload and token this receiver forwards.
     */
    public static final int CHANNEL_ID = 7;

    /**
     * Android creates receivers through a public no-argument constructor.
     */
    public MeizuPushReceiver() {
    }

    /**
     * Only logs the id; the token is forwarded from onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String pushId) {
        PushkitUtil.log().d("MeiZu onRegister pushId=" + pushId);

    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        PushkitUtil.log().d("MeiZu PassThrough payload " + message);
        // The raw message serves as both the payload and the extra data. The first flag is false
        // here, while both click paths pass true.
        PushkitUtil.sendPayload2Puskit(context, message, CHANNEL_ID, false, true, message);
    }

    @Override
    public void onUnRegister(Context context, boolean successful) {
        PushkitUtil.log().d("MeiZu onUnregister " + successful);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        PushkitUtil.log().d("MeiZu onNotificationClicked" + " title=" + mzPushMessage.getTitle() + " content=" + mzPushMessage.getContent() + " type=" + mzPushMessage.getPushType());
        // The self-defined content string becomes the payload, and the whole message object goes
        // along as extra data.
        PushkitUtil.sendPayload2Puskit(context, mzPushMessage.getSelfDefineContentString(), CHANNEL_ID, true, true, mzPushMessage);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        PushkitUtil.log().d("MeiZu onNotificationArrived" + " title=" + mzPushMessage.getTitle() + " content=" + mzPushMessage.getContent() + " type=" + mzPushMessage.getPushType());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushkitUtil.log().d("MeiZuPush onPushStatus " + " message " + pushSwitchStatus.message + " " + " code " + pushSwitchStatus.getCode());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        String pushId = registerStatus.getPushId();
        PushkitUtil.log().d("MeiZuPush onRegisterStatus message " + registerStatus.message + " code " + registerStatus.code + " token " + pushId + " expireTime " + registerStatus.getExpireTime());
        // The push id read above is sent as the token for CHANNEL_ID.
        PushkitUtil.sendToken2Pushkit(context, pushId, CHANNEL_ID);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // The icon may be 0 when the reflective lookup in getSmallIcon fails.
        pushNotificationBuilder.setStatusBarIcon(getSmallIcon());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        PushkitUtil.log().d("MeiZuPush onUnregisterStatus : " + unRegisterStatus.code);
    }

    /**
     * Reads the public static field smallIcon from a class looked up by name at runtime; get(null)
     * works because the field is static. Any failure is caught, logged, and leaves the result at
     * 0. That covers a missing class or field, an inaccessible field, a null value that cannot
     * unbox, or a non-Integer value.
     */
    public static int getSmallIcon() {
        int smallIcon = 0;
        try {
            smallIcon = (int) Class.forName("com.renvozo.pushkit.sdk.MeituPush").getField("smallIcon").get(null);
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }
        return smallIcon;
    }
}
