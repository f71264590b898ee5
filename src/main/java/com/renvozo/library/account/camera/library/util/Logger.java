/*
 * Static debug logging under one fixed Android tag, with the caller's tag shown in brackets, plus
 * optional throttling: a message is dropped unless duration milliseconds have passed since the
 * last message written at any level.
 */
package com.renvozo.library.account.camera.library.util;

import android.util.Log;

/**
 * 提供给开发者调试用的 log 系统
 */
public class Logger {

  private static final String TAG = "MTCameraSDK";
  private static boolean mEnabled;
  private static long mLastTime = 0;

  public static void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public static void d(String tag, String content) {
    d(tag, content, 0L);
  }

  public static void d(String tag, String content, long duration) {
    // Only debug output is gated by setEnabled; w and e write even while logging is disabled.
    if (!mEnabled) {
      return;
    }
    long currTime = System.currentTimeMillis();
    if (currTime - mLastTime >= duration) {
      // mLastTime is shared by d, w and e, so a throttled call at one level is also held back by
      // recent output at another.
      mLastTime = currTime;
      Log.d(TAG, "[" + tag + "] " + content);
    }
  }

  public static void w(String tag, String content) {
    w(tag, content, 0);
  }

  public static void w(String tag, String content, int duration) {
    long currTime = System.currentTimeMillis();
    if (currTime - mLastTime >= duration) {
      mLastTime = currTime;
      Log.w(TAG, "[" + tag + "] " + content);
    }
  }

  public static void e(String tag, String content) {
    e(tag, content, 0L);
  }

  public static void e(String tag, String content, long duration) {
    long currTime = System.currentTimeMillis();
    if (currTime - mLastTime >= duration) {
      mLastTime = currTime;
      Log.e(TAG, "[" + tag + "] " + content);
    }
  }
}
