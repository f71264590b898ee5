/*
 * Static flag and field name used for reporting combined-push failures.
 */
package com.renvozo.pushkit.trace;

/**
 * 统计上报相关的开关与字段
 */
public class ServerField {
  public static boolean sServerCombine; //是否为联合推送的错误

  
  public static final String COMBINE_FAILURE = "combine_failure";
}
