/*
 * Holds the settings an app passes to MeituPush.initAsync, set through chainable setters that each
 * return this same instance so calls can be strung together. Most fields are plain values read
 * back through getters. initAsync copies the combined-mode brand-token flag from it into a static
 * on MeituPush and passes the whole object on to the control layer. One setter, setOpenTest,
 * writes a static on MeituPush instead of this object, so it takes effect at once and applies to
 * every InitOptions instance.
 */
package com.renvozo.pushkit.sdk;

import android.util.Log;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.LinkedList;
import java.util.List;

public class InitOptions {

  private String flavor;
  private String country;
  private boolean showLog;
  private long uid;
  private String gid;
  private String appLang;

  private boolean useHttpSig = false;
  /**
   * Channels whose SDK start is deferred. addLazyInit keeps this list free of duplicates, but the
   * getter returns the live list, so anything a caller adds to it directly skips that check.
   */
  private List<PushChannel> listLazyInit = new LinkedList<>();
  /**
   * Both hours stay at -1 until setEnableNotificationHours is called, and -1 marks the window as
   * unset.
   */
  private int startHour = -1;
  private int endHour = -1;
  private boolean useJPush = false;
  private boolean isAppAllowSelfWake = false;
  private boolean isAllowBrandTokenOnReceiveTokenAtCombinMode = false;

  public List<PushChannel> getLazyInitList() {
    return listLazyInit;
  }

  public InitOptions addLazyInit(PushChannel target) {
    // contains compares with equals, so adding the same channel twice leaves a single entry and
    // the call is still chainable.
    if (!listLazyInit.contains(target)) {
      listLazyInit.add(target);
    }
    return this;
  }

  public String getFlavor() {
    return flavor;
  }

  public InitOptions setFlavor(String flavor) {
    this.flavor = flavor;
    return this;
  }

  public String getCountry() {
    return country;
  }

  public InitOptions setCountry(String country) {
    this.country = country;
    return this;
  }

  public boolean getShowLog() {
    // Logging is also on when the Android log property for tag "pushkit.mlog" allows VERBOSE, even
    // after setShowLog(false).
    return showLog || Log.isLoggable("pushkit.mlog", Log.VERBOSE);
  }

  public InitOptions setShowLog(boolean showLog) {
    this.showLog = showLog;
    return this;
  }

  public long getUid() {
    return uid;
  }

  public InitOptions setUid(long uid) {
    this.uid = uid;
    return this;
  }

  public String getGID() {
    return gid;
  }

  public InitOptions setGID(String gid) {
    this.gid = gid;
    return this;
  }

  public String getAppLang() {
    return appLang;
  }

  public InitOptions setAppLang(String lang) {
    this.appLang = lang;
    return this;
  }

  /**
   * 开启测试环境
   */
  public InitOptions setOpenTest(boolean isOpenTest) {
    // Writes a static field on MeituPush rather than this object, so the value is shared by all
    // options and holds even if this instance is never passed to initAsync.
    MeituPush.isOpenTest = isOpenTest;
    return this;
  }

  /**
   * 是否使用HttpSig标准传输，默认false
   */
  public InitOptions setUseHttpSig(boolean useHttpSig) {
    this.useHttpSig = useHttpSig;
    return this;
  }

  public boolean isUseHttpSig() {
    return useHttpSig;
  }

  /**
   * 设置允许显示通知的时间段, 默认 -1 表示未设置.
   */
  public InitOptions setEnableNotificationHours(int startHour, int endHour) {
    // Stored exactly as given, with no range or ordering check between start and end.
    this.startHour = startHour;
    this.endHour = endHour;
    return this;
  }

  public int getStartHour() {
    return startHour;
  }

  public int getEndHour() {
    return endHour;
  }

  /**
   * 是否使用极光推送，默认false
   */
  public InitOptions setUseJPush(boolean useJPush) {
    this.useJPush = useJPush;
    return this;
  }

  public boolean isUseJPush() {
    return useJPush;
  }

  /**
   * App 是否具备自启动权限
   */
  public InitOptions setAppSelfWakePermission(boolean isAppAllowSelfWake) {
    this.isAppAllowSelfWake = isAppAllowSelfWake;
    return this;
  }

  public boolean isAppAllowSelfWake() {
    return isAppAllowSelfWake;
  }

  /**
   * 允许在Token合并模式下分别获取各厂商设备Token的回调,默认false
   */
  public InitOptions setAllowBrandTokenOnReceiveTokenAtCombinMode(boolean isAllowBrandTokenOnReceiveTokenAtCombinMode) {
    this.isAllowBrandTokenOnReceiveTokenAtCombinMode = isAllowBrandTokenOnReceiveTokenAtCombinMode;
    return this;
  }

  public boolean isAllowBrandTokenOnReceiveTokenAtCombinMode() {
    return isAllowBrandTokenOnReceiveTokenAtCombinMode;
  }
}
