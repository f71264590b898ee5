/*
 * Module-internal request code that screen activities match in `onActivityResult` to recognize
 * Google sign-in results.
 */
@file:JvmName("AccountSdkRecentScreenActivityKt")

package com.renvozo.library.account.activity.screen

internal const val RC_SIGN_IN = 9001
