/*
 * Immutable pair of an app id and app key.
 */
package com.renvozo.library.account.yy

data class YYUDB(
        val appId: String,
        val appKey: String
)
