/*
 * Receives Xiaomi push SDK callbacks and forwards pass-through messages, clicked notifications and
 * the registration token to PushkitUtil, each tagged with channel 2. Arrived notifications and
 * register results are only logged. The registration id lives in an instance field that command
 * results update and that is resent after every command.
 */
package com.renvozo.library.pushkit.xiaomi;

import android.content.Context;

import com.renvozo.pushkit.PushkitUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
	/**
	 * Channel number passed with every payload and token this receiver forwards to PushkitUtil.
	 */
	public static final int CHANNEL_ID = 2;
	/**
	 * Last id from a successful register command; null until one arrives, and held only by this
	 * instance.
	 */
	private String mRegId;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		PushkitUtil.log().d("onReceivePassThroughMessage " + miPushMessage.getContent());
		PushkitUtil.sendPayload2Puskit(context, miPushMessage.getContent(), CHANNEL_ID, false, true, miPushMessage);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		String content = miPushMessage.getContent();
		PushkitUtil.log().d("onNotificationMessageClicked " + content);
		// Forwarded like a pass-through message, except the fourth argument is true instead of
		// false.
		PushkitUtil.sendPayload2Puskit(context, content, CHANNEL_ID, true, true, miPushMessage);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		String content = miPushMessage.getContent();
		PushkitUtil.log().d("onNotificationMessageArrived " + content);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> commandArguments = message.getCommandArguments();
		// Null when the command has no arguments, so an empty list cannot throw.
		String cmdArg1 = ((commandArguments != null && commandArguments.size() > 0) ? commandArguments
				.get(0) : null);
		// A successful register command carries the new registration id as its first argument
		if ("register".equals(command)) {
			// Result code 0 marks success; on failure mRegId keeps its previous value.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		}
		// Runs after every command, not only register, so the current and possibly null id is
		// resent each time.
		PushkitUtil.sendToken2Pushkit(context, mRegId, CHANNEL_ID);
		PushkitUtil.log().d("onCommandResult=" + message.getCommand() + " resultCode=" + message.getResultCode() + " token=" + mRegId);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		PushkitUtil.log()
				.d("onReceiveRegisterResult-- ResultCode" + miPushCommandMessage.getResultCode() + " reason " + miPushCommandMessage.getReason());
	}

}
