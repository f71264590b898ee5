/*
 * Immutable pairing of a push channel with its device token, with value equality and a static
 * check for whether a new token should replace an old one.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

public class TokenInfo {
  public final PushChannel pushChannel;
  public final String deviceToken;

  public TokenInfo(PushChannel pushChannel, String deviceToken) {
    this.pushChannel = pushChannel;
    this.deviceToken = deviceToken;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TokenInfo tokenInfo = (TokenInfo) o;

    // Channels are compared by reference, then tokens by equals, treating two null tokens as
    // equal.
    if (pushChannel != tokenInfo.pushChannel) return false;
    return deviceToken != null ? deviceToken.equals(tokenInfo.deviceToken)
        : tokenInfo.deviceToken == null;
  }

  @Override
  public int hashCode() {
    int result = pushChannel != null ? pushChannel.hashCode() : 0;
    result = 31 * result + (deviceToken != null ? deviceToken.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TokenInfo{" +
        "pushChannel=" + pushChannel +
        ", deviceToken='" + deviceToken + '\'' +
        '}';
  }

  /**
   * Returns false when the new value two is unusable: null, no channel, an invalid channel id, or
   * an empty token. A valid two with a null one counts as different. Otherwise the result is true
   * only when the tokens differ, so the channel alone never makes a difference.
   */
  public static boolean isDiff(TokenInfo one, TokenInfo two) {
    boolean newValid = (two != null && two.pushChannel != null
        && PushChannel.isValid(two.pushChannel.getPushChannelId())
        && !TextUtils.isEmpty(two.deviceToken));
    if (!newValid) {
      return false;
    }
    boolean diff = true;
    if (one != null) {
      diff = two.deviceToken != null && !two.deviceToken.equals(one.deviceToken);
    }
    return diff;
  }
}
