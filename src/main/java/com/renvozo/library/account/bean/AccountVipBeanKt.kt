/*
 * Top-level mutable Int int1, starting at 0, exposed to Java as AccountVipBeanKt.
 */
@file:JvmName("AccountVipBeanKt")

package com.renvozo.library.account.bean

var int1: Int = 0
