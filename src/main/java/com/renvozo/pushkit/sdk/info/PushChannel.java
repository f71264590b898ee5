/*
 * Enumerates the push channels with their numeric ids and manufactor flags, and offers checks that
 * combine a TokenInfo's channel with whether it has a device token.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

/**
 * 推送渠道, id 与 com.renvozo.library.pushkit.PushChannel&lt;id&gt; 对应
 */
public enum PushChannel {
  NONE(0, false),
  GE_TUI(1, false),
  XIAO_MI(2, true),
  APNS(3, false),
  FCM(4, true),
  MT_PUSH(5, false),
  HUA_WEI(6, true),
  MEI_ZU(7, true),
  OPPO(8, true),
  VIVO(9, true);

  private final int pushChannelId;
  private final boolean manufactor;

  PushChannel(int pushChannelId, boolean manufactor) {
    this.pushChannelId = pushChannelId;
    this.manufactor = manufactor;
  }

  public int getPushChannelId() {
    return pushChannelId;
  }

  /**
   * @return 对应的渠道, 未知 id 返回 NONE
   */
  public static PushChannel getPushChannel(int pushChannelId) {
    // Linear search over values(); an id such as 12 matches nothing and yields NONE, which is why
    // isValid is false both for 0 and for unknown ids.
    for (PushChannel channel : values()) {
      if (channel.pushChannelId == pushChannelId) {
        return channel;
      }
    }
    return NONE;
  }

  public static boolean isValid(int pushChannelId) {
    return getPushChannel(pushChannelId) != NONE;
  }

  /**
   * 厂商通道的有效 token
   */
  public static boolean isManufactor(TokenInfo tokenInfo) {
    // hasToken runs first, so a null TokenInfo, a null channel or an empty deviceToken gives false
    // before the manufactor flag is read.
    return hasToken(tokenInfo) && tokenInfo.pushChannel.manufactor;
  }

  /**
   * 自有通道的有效 token
   */
  public static boolean isMeitu(TokenInfo tokenInfo) {
    return hasToken(tokenInfo) && tokenInfo.pushChannel == MT_PUSH;
  }

  private static boolean hasToken(TokenInfo tokenInfo) {
    return tokenInfo != null && tokenInfo.pushChannel != null && !TextUtils.isEmpty(tokenInfo.deviceToken);
  }
}
