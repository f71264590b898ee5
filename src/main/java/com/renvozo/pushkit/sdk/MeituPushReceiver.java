/*
 * Base broadcast receiver that the app subclasses to get SDK events: tokens, push messages and
 * clicks, token upload results, and alias bind and unbind results. onReceive runs the work inline
 * or posts it to the control layer's handler, depending on uiThread. doReceive makes sure a
 * context is stored and that the combined mode is known. It then reads an int action code and
 * channel id from the extras and switches to the matching callback. Abstract methods must be
 * implemented; the other callbacks default to doing nothing.
 */
package com.renvozo.pushkit.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushHelper;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.listener.PushkitListener;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

/**
 * 客户端广播接收类，用于处理各种回调
 * <p>应用处继承该类后，在 AndroidManifest.xml 中注册</p>
 */
public abstract class MeituPushReceiver extends BroadcastReceiver {

  /**
   * 该接收器是否在UI线程运行，默认在UI线程运行，<b>则这里不能做耗时操作</b>；
   * 为false时回调通过 MeituPushControl 的 Handler 执行，不能执行UI相关操作
   */
  protected boolean uiThread = true;

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // The intent and context are used after onReceive returns in the posted case, which is why
    // both parameters are final.
    if (uiThread) {
      doReceive(context, intent);
    } else {
      MeituPushControl.instance().getHandler().post(new Runnable() {
        @Override
        public void run() {
          doReceive(context, intent);
        }
      });
    }
  }

  private void doReceive(Context context, Intent intent) {
    Context appContext = context.getApplicationContext();
    // The context is set up here only when none is stored yet and the application context really
    // is an Application.
    if (PushkitConst.applicationContext == null &&
            appContext instanceof Application) {
      MeituPushControl.initContext(appContext);
    }
    if (PushkitConst.applicationContext == null) {
      PushkitUtil.log().e("MeituPushReceiver return, initContext failed.");
      return;
    }
    Bundle extra = intent.getExtras();
    if (extra == null) {
      return;
    }

    // A value of -1 means the mode is not yet known. Every broadcast is dropped until it becomes 0
    // or 1.
    int combine = MeituPush.isCombine();
    if (combine == -1) {
      return;
    }

    int cmd = extra.getInt("key_action");
    // getInt returns 0 when a key is missing, for both the action and the channel.
    int channelId = extra.getInt("key_channel");
    PushChannel channel = PushChannel.getPushChannel(channelId);
    PushkitUtil.log().d("Dispatch cmd=" + cmd + " channel=" + channel.name() + " combine=" + combine);
    // Broadcasts whose channel id maps to NONE are dropped before any callback.
    if (channel == PushChannel.NONE) {
      return;
    }

    PushkitListener listener = MeituPushControl.instance().pushkitListener();

    PushChannel curPushChannel = PushChannel.NONE;
    String msg;
    // The stored token is tried first, then the pending one. If neither exists, curPushChannel
    // stays NONE, so only clicked messages pass the channel check below.
    TokenInfo tokenInfo = InnerConfig.config().getTokenInfo(channelId);
    if (tokenInfo == null) {
      tokenInfo = InnerConfig.config().getPendingTokenInfo(channelId);
      PushkitUtil.log().d("receiver get pending tokenInfo");
    }
    if (tokenInfo != null) {
      curPushChannel = tokenInfo.pushChannel;
    }

    switch (cmd) {
      case 10001: // 获取 token
        String token = extra.getString("key_token");
        PushkitUtil.log().d("getToken from " + channel + " combine=" + combine
            + " curPushChannel=" + curPushChannel + " token=" + token);
        if (TextUtils.isEmpty(token)) {
          break;
        }
        TokenInfo tmpTokenInfo = new TokenInfo(channel, token);
        // The token is queued for upload before any callback and whatever the mode. The mode is
        // then read again for the callback choice.
        MeituPushControl.instance().notifyUploadToken(tmpTokenInfo);

        switch (MeituPush.isCombine()) {
          case 0:
            onReceiveToken(appContext, token, channel);
            break;
          case 1:
            // In combined mode only MT_PUSH tokens reach onReceiveToken, unless initAsync set the
            // brand-token flag from its options. In non-combined mode every channel's token does.
            if (channel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId() ||
                MeituPush.isAllowBrandTokenOnReceiveTokenAtCombinMode) {
              onReceiveToken(appContext, token, channel);
            }
            break;
          default:
            break;
        }
        break;
      case 10000: // 收到推送消息
        boolean clicked = extra.getBoolean("key_clicked", false);
        // 未设置参数时默认进行到达统计
        boolean arrivalStatistic = extra.getBoolean("key_arrivalStatistic", true);

        String payload = extra.getString("key_payload");
        PushkitUtil.log().d("payload from:" + channel + " curPushChannel=" + curPushChannel
            + " clicked=" + clicked + " arrivalStat=" + arrivalStatistic
            + " payload=" + payload);
        // The channel check applies only to unclicked messages. Clicks are accepted from any
        // channel.
        if (!clicked && curPushChannel != channel) {
          return;//当前SDK Token与下发Payload渠道不一样,抛弃
        }

        PushInfo pushInfo = PushHelper.parsePushInfo(payload);
        // A payload that does not parse triggers onEmptyPush first. The Object overloads then get
        // whatever original data can be pulled from the extras.
        if (pushInfo == null) {
          PushkitUtil.log().e("GET_PAYLOAD is not PushKit Schema");
          onEmptyPush();
          if (clicked) {
            onClickedPush(appContext, PushkitUtil.try2GetOriginalData(extra), channel);
          } else {
            onPush(appContext, PushkitUtil.try2GetOriginalData(extra), channel);
          }
          break;
        }

        // A message whose id was already seen stops here, so it is neither counted as arrived nor
        // delivered a second time.
        if (!MeituPushControl.instance().isOnlyMessageId(pushInfo.id)) {
          // 过滤不同渠道返回的相同推送消息ID
          PushkitUtil.log().e("push.id=" + pushInfo.id + " is Duplicate");
          return;
        }
        PushkitUtil.log().d("GET_PAYLOAD push.id=" + pushInfo.id);

        // Arrival is reported only for unclicked messages with statistics enabled and a non-empty
        // id.
        if (!clicked && arrivalStatistic && !TextUtils.isEmpty(pushInfo.id)) {
          MeituPushControl.instance().notifyMsgReceived(pushInfo);
        }

        PushkitUtil.log().d("MeituPushReceiver channel=" + channelId + " clicked=" + clicked + " push.id=" + pushInfo.id);
        // The light-push check comes before the click check, so a clicked light push still goes to
        // the light pusher and never to onClickedPush. The listener gets 2 for light pushes and 1
        // for normal arrivals, and a normal click does not notify it.
        if (pushInfo.isLightPush()) {
          // 通知发送内部轻量消息
          MeituPushControl.instance().getLightPusher().notifySendLightPush(pushInfo, channel);
          listener.pushkitReceiveMsg(channel.name(), pushInfo.id, 2);
        } else if (clicked) {
          onClickedPush(appContext, pushInfo, channel);
        } else {
          onPush(appContext, pushInfo, channel);
          listener.pushkitReceiveMsg(channel.name(), pushInfo.id, 1);
        }
        break;
      case 10002: // 上传 token 结果
        token = extra.getString("key_token");
        boolean isSuccess = extra.getBoolean("key_result", false);
        msg = extra.getString("key_msg");
        // The token may be null if the broadcast had no token extra. It is passed to the callback
        // unchanged.
        TokenInfo mTokenInfo = new TokenInfo(channel, token);
        onTokenUpload(mTokenInfo, isSuccess,
                extra.getString("key_app_lang"),
                extra.getString("key_country"),
                msg);
        break;
      case 10003: // 合并模式上传 token 结果
        msg = extra.getString("key_msg");
        boolean success = extra.getBoolean("key_result", false);

        TokenInfo combineTokenInfo = new TokenInfo(channel, extra.getString("key_token"));
        String tokenManu = extra.getString("key_token_manu");
        int channelIdManu = extra.getInt("key_channel_manu");
        // The partner token's channel comes from its own id extra, so it can differ from the
        // broadcast channel.
        TokenInfo manuTokenInfo = new TokenInfo(
                PushChannel.getPushChannel(channelIdManu), tokenManu);
        onTokenCombine(combineTokenInfo, manuTokenInfo, success,
                extra.getString("key_app_lang"),
                extra.getString("key_country"),
                msg);
        break;
      case 10100: // 绑定 alias 结果
        token = extra.getString("key_token");
        isSuccess = extra.getBoolean("key_result", false);

        String gid = extra.getString("key_gid");
        long uid = extra.getLong("key_uid", 0);
        msg = extra.getString("key_msg");

        tokenInfo = new TokenInfo(channel, token);
        // Both callbacks can fire for one broadcast when both a GID and a non-zero uid are
        // present. Both then share the same result and message.
        if (!TextUtils.isEmpty(gid)) {
          onBindGID(tokenInfo, gid, isSuccess, msg);
        }
        if (uid != 0) {
          onBindUID(tokenInfo, uid, isSuccess, msg);
        }
        break;
      case 10101: // 解除绑定 alias 结果
        token = extra.getString("key_token");
        isSuccess = extra.getBoolean("key_result", false);

        gid = extra.getString("key_gid");
        uid = extra.getLong("key_uid", 0);
        msg = extra.getString("key_msg");

        tokenInfo = new TokenInfo(channel, token);
        // Same rule as binding: an empty GID or a uid of 0 means that callback is skipped.
        if (!TextUtils.isEmpty(gid)) {
          onUnbindGID(tokenInfo, gid, isSuccess, msg);
        }
        if (uid != 0) {
          onUnbindUID(tokenInfo, uid, isSuccess, msg);
        }
        break;
      default:
        break;

    }

  }

  /**
   * 获取token
   *
   * @param context 上下文
   * @param cid     设备id
   * @param channel 推送方
   */
  protected abstract void onReceiveToken(Context context, String cid, PushChannel channel);

  /**
   * 收到推送消息
   *
   * @param context   上下文
   * @param pushInfo  透传数据
   * @param channel   推送渠道
   */
  protected abstract void onPush(Context context, PushInfo pushInfo, PushChannel channel);

  /**
   * Receives the original data when a payload is not in the expected schema. The default does
   * nothing.
   */
  public void onPush(Context context, Object originalData, PushChannel channel) {
  }

  /**
   * 收到无效的推送消息
   */
  public void onEmptyPush() {
  }

  /**
   * 点击推送消息
   *
   * @param context   上下文
   * @param pushInfo  透传数据
   * @param channel   推送渠道
   */
  protected abstract void onClickedPush(Context context, PushInfo pushInfo, PushChannel channel);

  /**
   * Click counterpart of the Object onPush overload, used for payloads that could not be parsed.
   */
  public void onClickedPush(Context context, Object originalData, PushChannel channel) {
  }

  /**
   * 上传设备Id
   *
   * @param tokenInfo 包含渠道与设备Id
   * @param success   是否成功
   * @param lang      传输的语言
   * @param country   传输的地区
   * @param msg       附带的消息
   */
  public void onTokenUpload(TokenInfo tokenInfo, boolean success, String lang, String country, String msg) {
  }

  /**
   * 合并模式上传设备Id
   */
  public void onTokenCombine(TokenInfo meituTokenInfo, TokenInfo manuTokenInfo,
                             boolean success, String lang, String country, String msg) {
  }

  /**
   * 绑定GID
   *
   * @param tokenInfo 当前推送服务信息
   * @param gid       bind GID
   * @param success   是否成功
   * @param msg       附带的消息
   */
  public void onBindGID(TokenInfo tokenInfo, String gid, boolean success, String msg) {
  }

  /**
   * 绑定用户ID
   *
   * @param tokenInfo 当前推送服务信息
   * @param uid       bind uid
   * @param success   是否成功
   * @param msg       附带的消息
   */
  public void onBindUID(TokenInfo tokenInfo, long uid, boolean success, String msg) {
  }

  /**
   * 取消绑定GID
   *
   * @param tokenInfo 当前推送服务信息
   * @param gid       unbind GID
   * @param success   是否成功
   * @param msg       附带的消息
   */
  public void onUnbindGID(TokenInfo tokenInfo, String gid, boolean success, String msg) {
  }


  /**
   * 取消绑定UID
   *
   * @param tokenInfo 当前推送服务信息
   * @param uid       unbind uid
   * @param success   是否成功
   * @param msg       附带的消息
   */
  public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean success, String msg) {
  }

}
