/*
 * Public fields: a code, channel ids, a combine flag and a host.
 */
package com.renvozo.pushkit.sdk.info;

/**
 * 通道策略接口的返回 (push/strategy/channel.json)
 */
public class StrategyBean {
  public int code;
  public int[] channels;
  public boolean combine;
  public String host;
}
