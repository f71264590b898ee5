/*
 * Static entry point the app calls to start the push SDK, bind or unbind user and group aliases,
 * switch or toggle channels, and query token and mode state. Almost every call forwards to the
 * MeituPushControl singleton or to the InnerConfig store. Each overload that takes a Context first
 * replaces PushkitConst.applicationContext with that context's application context and then
 * delegates to the context-free version. The static fields hold process-wide state: the init
 * throttle timestamps, the small icon id, and flags that MeituPushReceiver reads later.
 */
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

/**
 * meitupush sdk操作类集合
 */
public class MeituPush {

  /**
   * Minimum gap in milliseconds between two init calls that are forwarded to the control layer.
   */
  public static final int MIN_CALL_DELAY_TIME = 2 * 1000;
  /**
   * Wall-clock time of the last forwarded init. It starts at 0, so the first call always passes
   * the throttle.
   */
  public static long lastCallTime;
  /**
   * Set once, on the first initAsync call, and never reset afterwards.
   */
  public static long initRealTime;
  /**
   * Taken when the class is first loaded, which can be before any init call.
   */
  public static long firstRealTime = SystemClock.elapsedRealtime();

  /**
   * 异步初始化
   */
  public static synchronized void initAsync(Context context, InitOptions init, boolean immediately) {
    // Runs before the throttle check, so even a throttled call still replaces the stored context.
    PushkitConst.applicationContext = context.getApplicationContext();
    if (initRealTime == 0) {
      initRealTime = SystemClock.elapsedRealtime();
    }

    // 防止App重复调用
    long current = System.currentTimeMillis();
    // Example: a call at 10000 ms is forwarded. A call at 11500 ms gives 1500, which is not over
    // 2000, so it is skipped and lastCallTime stays 10000. A call at 12001 ms is forwarded again.
    if (current - lastCallTime > MIN_CALL_DELAY_TIME) {
      lastCallTime = current;
      MeituPushControl.instance().notifyInit(init, immediately);
    }

    // Sits outside the throttle, so the latest options always set this flag, even when their init
    // was not forwarded.
    isAllowBrandTokenOnReceiveTokenAtCombinMode = init.isAllowBrandTokenOnReceiveTokenAtCombinMode();
  }

  /**
   * 0 means no icon was given. The four-argument initAsync rejects 0, so a non-zero value here
   * means that overload ran.
   */
  public static int smallIcon = 0;

  /**
   * Read by MeituPushReceiver in combined mode to decide whether tokens from channels other than
   * MT_PUSH reach onReceiveToken.
   */
  public static boolean isAllowBrandTokenOnReceiveTokenAtCombinMode = false;

  public static boolean isOpenTest = false;

  /**
   * 异步初始化, 包含下发图标
   */
  public static synchronized void initAsync(Context context, InitOptions init, boolean immediately, int smallIconId) {
    if (smallIconId == 0) {
      // Throws before the context, throttle or any flag is touched, so a rejected call changes no
      // state.
      throw new AndroidRuntimeException("drawableId=0 is invalid.");
    } else {
      smallIcon = smallIconId;
    }
    initAsync(context, init, immediately);
  }

  public static void bindGID(String gid) {
    // The GID is stored before the check so that checkNeedBindAlias sees the new value.
    InnerConfig.config().setGID(gid);
    MeituPushControl.instance().checkNeedBindAlias();
  }

  public static void bindGID(Context context, String gid) {
    PushkitConst.applicationContext = context.getApplicationContext();
    bindGID(gid);
  }

  public static void unbindGID() {
    // Null clears the stored GID, and the unbind check then runs against the cleared state.
    InnerConfig.config().setGID(null);
    MeituPushControl.instance().checkNeedUnbindAliases();
  }

  public static void unbindGID(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    unbindGID();
  }

  public static void bindUid(long uid) {
    bindUid(uid, false);
  }

  public static void bindUid(Context context, long uid) {
    PushkitConst.applicationContext = context.getApplicationContext();
    bindUid(uid);
  }

  public static void bindUid(long uid, boolean isUserLogin) {
    InnerConfig.config().setUid(uid);
    if (isUserLogin) {
      // A login sets the rebind flag before the check, so the alias can be bound again even if the
      // uid is unchanged.
      InnerConfig.config().setRebindAliasFlag(true);
    }
    MeituPushControl.instance().checkNeedBindAlias();
  }

  public static void bindUid(Context context, long uid, boolean isUserLogin) {
    PushkitConst.applicationContext = context.getApplicationContext();
    bindUid(uid, isUserLogin);
  }

  public static void unbindUid() {
    // A uid of 0 stands for no user. The receiver also treats uid 0 as absent in its bind and
    // unbind results.
    InnerConfig.config().setUid(0);
    MeituPushControl.instance().checkNeedUnbindAliases();
  }

  public static void unbindUid(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    unbindUid();
  }

  public static void bindAppLang(String lang) {
    InnerConfig.config().setAppLang(lang);
    // The language is reported with the token, so a change asks for the token to be uploaded
    // again.
    MeituPushControl.instance().notifyNeedUploadToken();
  }

  public static void bindAppLang(Context context, String lang) {
    PushkitConst.applicationContext = context.getApplicationContext();
    bindAppLang(lang);
  }

  public static String getBindAppLang() {
    return InnerConfig.config().getAppLang();
  }

  public static String getBindAppLang(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return getBindAppLang();
  }

  public static void bindCountry(String country) {
    InnerConfig.config().setCountry(country);
    // As with the language, a country change triggers a fresh token upload.
    MeituPushControl.instance().notifyNeedUploadToken();
  }

  public static void bindCountry(Context context, String country) {
    PushkitConst.applicationContext = context.getApplicationContext();
    bindCountry(country);
  }

  public static String getBindCountry() {
    return InnerConfig.config().getCountry();
  }

  public static String getBindCountry(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return getBindCountry();
  }

  /**
   * 推送渠道切换
   */
  public static void switchPushChannel(PushChannel[] pushChannels) {
    MeituPushControl.instance().switchPushChannel(pushChannels);
  }

  public static void switchPushChannel(Context context, PushChannel[] pushChannels) {
    PushkitConst.applicationContext = context.getApplicationContext();
    switchPushChannel(pushChannels);
  }

  public static boolean debuggable() {
    return InnerConfig.config().isDebuggable();
  }

  public static boolean debuggable(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return debuggable();
  }

  public static long getUid() {
    return InnerConfig.config().getUid();
  }

  public static long getUid(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return getUid();
  }

  /**
   * 获取当前推送通道
   */
  public static PushChannel getPushChannel() {
    PushChannel[] channels = InnerConfig.getPushChannel();
    // The first entry is treated as the current channel. Null or an empty array gives null rather
    // than a NONE value.
    if (channels == null || channels.length < 1) {
      return null;
    }
    return channels[0];
  }

  public static PushChannel getPushChannel(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return getPushChannel();
  }

  /**
   * 获取当前渠道上的 cid
   */
  public static String getCID() {
    TokenInfo info = getTokenInfo();
    // Returns an empty string rather than null when no channel or token is known.
    return info == null ? "" : info.deviceToken;
  }

  public static String getCID(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return getCID();
  }

  /**
   * 获取当前渠道的token信息
   */
  public static TokenInfo getTokenInfo() {
    PushChannel curChannel = getPushChannel();
    if (curChannel == null) {
      return null;
    }
    return InnerConfig.config().getTokenInfo(curChannel);
  }

  public static TokenInfo getTokenInfo(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return getTokenInfo();
  }

  /**
   * 开启当前渠道的推送
   */
  public static void turnOnPush() {
    PushChannel[] channels = InnerConfig.getPushChannel();
    // Does nothing when no channels are configured.
    if (channels != null) {
      MeituPushControl.instance().turnOnPush(channels);
    }
  }

  /**
   * 释放某渠道 SDK 的手动延迟初始化。
   *
   * @param target 推送渠道，null 则不重初始化
   */
  public static void releaseLazyInit4TurnOn(PushChannel target) {
    if (target == null) {
      return;
    }
    MeituPushControl.instance().notifyReleaseLazyInit4TurnOn(target);
  }

  public static void turnOnPush(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    turnOnPush();
  }

  /**
   * 关闭推送, 未指定渠道时关闭当前渠道
   */
  public static void turnOffPush(PushChannel[] offPushChannels) {
    // Null or an empty array falls back to the configured channels. If those are also null,
    // nothing is turned off.
    if (offPushChannels == null || offPushChannels.length == 0) {
      offPushChannels = InnerConfig.getPushChannel();
    }
    if (offPushChannels != null) {
      MeituPushControl.instance().turnOffPush(offPushChannels);
    }
  }

  public static void turnOffPush(Context context, PushChannel[] offPushChannels) {
    PushkitConst.applicationContext = context.getApplicationContext();
    turnOffPush(offPushChannels);
  }

  public static void turnOffPush() {
    // An empty array makes the call above fall back to the current channels.
    turnOffPush(new PushChannel[0]);
  }

  public static void turnOffPush(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    turnOffPush();
  }

  /**
   * 显示新通知栏消息
   */
  public static void showNewNotification(boolean isNewNotification) {
    MeituPushControl.showNewNotification(isNewNotification);
  }

  public static void showNewNotification(Context context, boolean isNewNotification) {
    PushkitConst.applicationContext = context.getApplicationContext();
    // Calls MeituPushControl directly instead of the overload above, with the same effect.
    MeituPushControl.showNewNotification(isNewNotification);
  }

  public static boolean isShowNewNotification() {
    // The config holds this as an int, and only the value 1 counts as enabled.
    return InnerConfig.config().isShowNewNotification() == 1;
  }

  public static boolean isShowNewNotification(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return isShowNewNotification();
  }

  /**
   * 获取合并模式状态
   *
   * @return -1: 未知; 0: 不合并; 1: 合并;
   */
  public static int isCombine() {
    // The receiver drops every broadcast while this returns -1.
    return InnerConfig.config().isCombine();
  }

  public static int isCombine(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return isCombine();
  }

  /**
   * 消息点击上报
   *
   * @param pushInfo    透传数据
   * @param pushChannel 推送渠道
   */
  public static void requestMsgClick(PushInfo pushInfo, PushChannel pushChannel) {
    if (pushInfo == null || pushChannel == null) {
      // If both arguments are null, the log names pushInfo, since that is tested first.
      PushkitUtil.log().e("reqMsgClicked return." + (pushInfo == null ? "pushInfo" : "pushChannel")
          + " is null.");
      return;
    }
    MeituPushControl.instance().notifyMsgClicked(pushInfo, pushChannel);
  }

  public static void requestMsgClick(Context context, PushInfo pushInfo, PushChannel pushChannel) {
    PushkitConst.applicationContext = context.getApplicationContext();

    requestMsgClick(pushInfo, pushChannel);
  }

  public static boolean handleIntent(Intent intent) {
    if (intent == null) {
      PushkitUtil.log().d("MeituPush.handleIntent is null.false.");
      return false;
    }
    // Intents are handled only once a token for this fixed channel has been stored. The stored
    // token's channel is also the channel id used when the payload is forwarded.
    TokenInfo tokenInfo = InnerConfig.config().getTokenInfo(PushChannel.HUA_WEI);
    if (tokenInfo == null || tokenInfo.pushChannel == null) {
      return false;
    }
    Bundle payloadBundle = intent.getExtras();
    if (payloadBundle == null) {
      return false;
    }
    if (!TextUtils.isEmpty(intent.getDataString())) {
      payloadBundle.putString("intent_data_string", intent.getDataString());
    }
    if (intent.getData() != null) {
      payloadBundle.putString("intent_data", intent.getData().toString());
    }
    // Returns false unless the extras carry a non-empty "payload" string. True is returned only
    // after that payload has been forwarded.
    String payload = payloadBundle.getString("payload");
    if (TextUtils.isEmpty(payload)) {
      return false;
    }
    PushkitUtil.log().d("Manu click handleIntent--> " + tokenInfo.pushChannel.name() + " payload=" + payload);
    // Forwards the raw payload string with the stored channel id and two true flags to the
    // internal dispatch. getContext() here is the context stored by an earlier call.
    PushkitUtil.sendPayload2Puskit(getContext(), payload, tokenInfo.pushChannel.getPushChannelId(), true, true);
    return true;
  }

  public static boolean handleIntent(Context context, Intent intent) {
    PushkitConst.applicationContext = context.getApplicationContext();
    return handleIntent(intent);
  }

  /**
   * 清空状态栏所有通知栏消息
   */
  public static void clearNotification() {
    MeituPushControl.instance().clearNotification();
  }

  public static void clearNotification(Context context) {
    PushkitConst.applicationContext = context.getApplicationContext();
    clearNotification();
  }

  /**
   * 获取 context
   *
   * @return null表示SDK未初始化
   */
  public static Context getContext() {
    // Only set by the calls in this class, the receiver or the wake activity, so it stays null
    // until one of them has run.
    return PushkitConst.applicationContext;
  }

  /**
   * 申请通知权限
   */
  public static boolean requestNotificationPermission(Context context) {
    // A null context returns false and leaves the stored context unchanged.
    if (context != null) {
      PushkitConst.applicationContext = context.getApplicationContext();
      return MeituPushControl.instance().requestNotificationPermission();
    }
    return false;
  }

}
