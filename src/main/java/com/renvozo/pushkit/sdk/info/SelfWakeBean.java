/*
 * Plain on/off flag and interval holder whose toString gives a compact form for logging.
 */
package com.renvozo.pushkit.sdk.info;

public class SelfWakeBean {
  public boolean on;
  public Long interval;
  /**
   * For example, on=true with interval 30 gives "{on:true interval:30}"; a null interval prints
   * "null".
   */
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append('{');
    stringBuilder.append("on:");
    stringBuilder.append(on);
    stringBuilder.append(" interval:");
    stringBuilder.append(interval);
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
}
