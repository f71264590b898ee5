/*
 * Stand-in for the YY live SDK (not served): the settings DSL the account SDK fills in.
 */
package com.unionyy.mobile.magnet.core.init

import android.app.Application

class MagnetOption {
    var application: Application? = null
    var appName: String = ""
    val udbOption = UdbOption()
    val thirdPartyOption = ThirdPartyOption()

    fun udb(block: UdbOption.() -> Unit) {
        udbOption.block()
    }

    fun thirdParty(block: ThirdPartyOption.() -> Unit) {
        thirdPartyOption.block()
    }

    class UdbOption {
        var appid: String = ""
        var appKey: String = ""
    }

    class ThirdPartyOption {
        var source: String = ""
        var appKey: String = ""
    }
}
