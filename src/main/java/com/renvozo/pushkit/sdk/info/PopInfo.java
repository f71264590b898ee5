/*
 * Public title, description and button-label fields, serialized with a fixed serialVersionUID of
 * 1.
 */
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

/**
 * 推送消息中的弹窗信息 (payload 的 "pop")
 */
public class PopInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  public String title;
  public String desc;
  public String[] buttons;
}
