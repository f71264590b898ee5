/*
 * Serializable and cloneable holder for one push message's fields, filled in elsewhere. toString
 * gives a short log form, and isLightPush classifies the message against the host app's package.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import com.renvozo.pushkit.PushkitConst;

import java.io.Serializable;

public class PushInfo implements Serializable, Cloneable {
  private static final long serialVersionUID = -4867779046804605439L;

  public String id;
  public String attachment;
  public String pkg;
  public String title;
  public String desc;
  public String extra;
  public String payload;
  public String taskType;
  public String channelId;
  public String scheme;
  public String uri;
  public String bigPicture;
  public String sound;
  public String sdk_uri;

  public String url;
  public long expire;

  public PopInfo popInfo;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // A non-empty payload is returned as-is; otherwise only the id, uri and scheme that are set
    // are joined, e.g. "id=7 uri=x".
    if (TextUtils.isEmpty(payload)) {
      sb.append(TextUtils.isEmpty(id) ? "" : "id=" + id);
      sb.append(TextUtils.isEmpty(uri) ? "" : " uri=" + uri);
      sb.append(TextUtils.isEmpty(scheme) ? "" : " scheme=" + scheme);
      sb.append(TextUtils.isEmpty(payload) ? "" : " payload=" + payload);
      return sb.toString();
    } else {
      return payload;
    }

  }

  @Override
  public PushInfo clone() throws CloneNotSupportedException {
    return (PushInfo)super.clone();
  }

  /**
   * True only when scheme and pkg are both non-empty and pkg names a different app, compared
   * case-insensitively. The last check reads the shared application context, so that context must
   * already be set.
   */
  public boolean isLightPush() {
    if (TextUtils.isEmpty(scheme)) {
      return false;
    }
    if (TextUtils.isEmpty(pkg)) {
      return false;
    }
    return !pkg.equalsIgnoreCase(PushkitConst.applicationContext.getPackageName());
  }
}
