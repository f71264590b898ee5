/*
 * Fixed string codes naming why a push step failed. There is one code for a missing context and
 * one exception code per push channel, plus codes for a timeout and a lazy-init addition.
 */
package com.renvozo.pushkit.trace;

/**
 * 主要用于记录失败的原因
 *
 */
public class FailReason {
  public final static String REASON_CONTEXT = "Context_Null";
  public final static String REASON_EXCEPTION_MTPUSH = "MTPush_Excep";
  public final static String REASON_EXCEPTION_GETUI = "Getui_Excep";
  public final static String REASON_EXCEPTION_GETUI_GOOGLE = "Getuigoogle_Excep";
  public final static String REASON_EXCEPTION_MEIZU = "Meizu_Excep";
  public final static String REASON_EXCEPTION_VIVO = "Vivo_Excep";
  public final static String REASON_EXCEPTION_HUAWEI = "Huawei_Excep";
  public final static String REASON_EXCEPTION_FCM = "FCM_Excep";
  public final static String REASON_EXCEPTION_XIAOMI = "Xiaomi_Excep";
  public final static String REASON_EXCEPTION_OPPO = "Oppo_Excep";

  /**
   * These two codes describe situations other than a channel exception, unlike the codes above.
   */
  public final static String REASON_TIMEOUT_SIWTCH_MEITU = "Timeout_MTPush";
  public final static String REASON_LAZYINIT_ADD = "Lazy_Add";
}
