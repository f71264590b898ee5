/*
 * Process-wide, size-capped trace store kept in three static collections: header and property
 * key/value maps and an ordered message list. Every read and write holds sLockObject. Each write
 * trims its collection back to its cap. getAllTraces and getMessagesWithoutEnter build text
 * snapshots, and print2Logcat logs the full snapshot only when sDebug is set.
 */
package com.renvozo.pushkit.trace;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;

public class TracePool {
  /**
   * The single lock that guards all three collections, so a snapshot never sees a half-updated
   * pool.
   */
  private static Object sLockObject = new Object();

  private static String PREFIX_POOL = "TracePool-{";
  private static String SUFFIX_POOL = "}";
  private static String PREFIX_HEADER = "\nHeader:\n";
  private static String PREFIX_PROPERTY = "\nProperty:\n";
  private static String PREFIX_MESSAGE = "\nMessage:\n";
  private static String DIVIDER = " : ";
  private static String ENTER = "\n";

  /**
   * Caps for the maps and the list. Each write adds at most one entry, so removing one entry keeps
   * a collection at or under its cap.
   */
  private static int MAX_HEADERS = 100;
  private static int MAX_PROPERTIES = 100;
  private static int MAX_MESSAGES = 500;
  private static ArrayMap<String, String> sHeader = new ArrayMap<>();
  private static ArrayMap<String, String> sProperties = new ArrayMap<>();
  private static ArrayList<String> sMessages = new ArrayList<>();

  private static String TAG = TracePool.class.getSimpleName();
  private static boolean sDebug = false;

  public static void traceHeader(String key, String value) {
    // Null or empty keys and values are dropped silently. Putting an existing key replaces its
    // value without growing the map.
    if (nullString(key) || nullString(value)) {
      return;
    }
    synchronized(sLockObject) {
      sHeader.put(key, value);
      updatePoolData();
    }
  }

  public static void traceProperty(String key, String value) {
    if (nullString(key) || nullString(value)) {
      return;
    }
    synchronized(sLockObject) {
      sProperties.put(key, value);
      updatePoolData();
    }
  }

  public static void traceMessage(String message) {
    if (nullString(message)) {
      return;
    }
    synchronized(sLockObject) {
      sMessages.add(message);
      updatePoolData();
    }
  }

  public static void clearTraces() {
    synchronized(sLockObject) {
      sMessages.clear();
      sProperties.clear();
      sHeader.clear();
    }
  }

  public static void print2Logcat() {
    if (sDebug) {
      Log.d(TAG, getAllTraces());
    }
  }

  public static void removeMessage(String message) {
    synchronized(sLockObject) {
      // Only the first equal message is removed. The break is required because removing from the
      // list and then continuing the for-each loop would throw ConcurrentModificationException.
      for (String string : sMessages) {
        if (TextUtils.equals(string, message)) {
          sMessages.remove(string);
          break;
        }
      }
    }
  }

  /**
   * Joins messages with no separator, e.g. "a" and "b" give "ab". On an Exception it returns the
   * message wrapped as "TracePool-{...}"; on any other Throwable it returns null.
   */
  public static String getMessagesWithoutEnter() {
    try {
      StringBuilder messageBuilder = new StringBuilder();
      synchronized(sLockObject) {
        if (sMessages.size() > 0) {
          for (String string : sMessages) {
            messageBuilder.append(string);
          }
        }
      }

      return messageBuilder.toString();

    } catch (Exception e) {
      e.printStackTrace();

      return PREFIX_POOL + e.getMessage() + SUFFIX_POOL;

    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * Lists headers, then properties, each as "key : value" on its own line, followed by one line
   * per message. Errors are handled as in getMessagesWithoutEnter.
   */
  public static String getAllTraces() {
    try {
      StringBuilder errorBuilder = new StringBuilder();
      synchronized(sLockObject) {
        if (sHeader.size() > 0) {
          for (String string : sHeader.keySet()) {
            errorBuilder.append(string);
            errorBuilder.append(DIVIDER);
            errorBuilder.append(sHeader.get(string));
            errorBuilder.append(ENTER);
          }
        }

        if (sProperties.size() > 0) {
          for (String string : sProperties.keySet()) {
            errorBuilder.append(string);
            errorBuilder.append(DIVIDER);
            errorBuilder.append(sProperties.get(string));
            errorBuilder.append(ENTER);
          }
        }

        if (sMessages.size() > 0) {
          for (String string : sMessages) {
            errorBuilder.append(string);
            errorBuilder.append(ENTER);
          }
        }
      }

      return errorBuilder.toString();

    } catch (Exception e) {
      e.printStackTrace();

      return PREFIX_POOL + e.getMessage() + SUFFIX_POOL;

    } catch (Throwable t) {
      return null;
    }
  }

  private static boolean nullString(String string) {
    return (string == null || string.length() == 0);
  }

  // 超出上限时丢弃最早的一条
  private static void updatePoolData() {
    if (sHeader.size() > MAX_HEADERS) {
      sHeader.removeAt(0);
    }

    if (sProperties.size() > MAX_PROPERTIES) {
      sProperties.removeAt(0);
    }

    // In the message list, index 0 is the oldest message, so the oldest is dropped first.
    if (sMessages.size() > MAX_MESSAGES) {
      sMessages.remove(0);
    }
  }
}
