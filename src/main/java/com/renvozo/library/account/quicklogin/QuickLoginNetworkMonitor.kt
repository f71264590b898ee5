/*
 * Re-fetches the phone number for quick login when cellular data comes up while monitoring is on
 * or the carrier differs from the cached one. observerNetwork must run first: it stores the
 * context and subscribes this object to the receiver's cellular LiveData. Fetches are deferred
 * while a quick-login or bind screen loads, and the setter of quickLoginOrBindShowing replays the
 * last state once that screen closes. getNetworkType is a standalone, permission-guarded probe of
 * current connectivity.
 */
package com.renvozo.library.account.quicklogin

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.renvozo.library.account.util.AccountNetworkStateReceiver
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import kotlin.jvm.JvmStatic

/**
 * 快速登录/打开手机号绑定界面之后的网络监听
 */
object QuickLoginNetworkMonitor : Observer<Boolean> {
    private var context: Application? = null

    /**
     * 监测开关是否打开
     */
    @JvmStatic
    var isMonitorOpen = false

    /**
     * Last value delivered to onChanged, kept so the quickLoginOrBindShowing setter can replay it.
     */
    var mobileNetOpen: Boolean = false

    /**
     * Sticky flag: once a carrier mismatch is seen it stays true until a pre-fetch is issued, even
     * when the fetch is deferred by a showing screen.
     */
    @JvmStatic
    var operatorChanged = false

    /**
     * 记录本次打开快登是否正在loading
     */
    @JvmStatic
    var quickLoginOrBindShowing = false
        set(value) {
            // Only on a true-to-false change does this re-run onChanged with the stored state, so
            // a network change suppressed while the screen was showing is handled now.
            val wasShowing = field
            field = value
            if (wasShowing && !value) {
                onChanged(mobileNetOpen)
            }
        }

    @JvmStatic
    fun observerNetwork(context: Context) {
        this.context = context.applicationContext as Application
        // LiveData.observeForever must be called on the main thread, so calls from other threads
        // are posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                AccountNetworkStateReceiver.mobileLiveData.observeForever(this)
            }
        } else {
            AccountNetworkStateReceiver.mobileLiveData.observeForever(this)
        }
    }

    /**
     * 返回值：-2 无权限，0 无网络，1 移动网络，2 WiFi，3 WiFi和移动网络
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        var type = -2
        // Both permissions are needed; without either one the result stays -2.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var wifiConnected = false
            var mobileConnected = false
            for (network in connectivityManager.allNetworks) {
                val networkCapabilities = getNetworkCapabilities(connectivityManager, network)
                // Only networks with the internet capability count, and one reporting both Wi-Fi
                // and cellular transport counts as Wi-Fi. Example: one Wi-Fi and one cellular
                // network, both with internet, gives 3.
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        wifiConnected = true
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        mobileConnected = true
                    }
                }
            }

            // With no cellular network found, this falls back to getMobileDataEnabled looked up by
            // reflection on the manager's class; any failure leaves mobileConnected false.
            if (!mobileConnected) {
                try {
                    val getMobileDataEnabledMethod = Class.forName(connectivityManager.javaClass.name)
                        .getDeclaredMethod("getMobileDataEnabled")
                    getMobileDataEnabledMethod.isAccessible = true
                    mobileConnected =
                        getMobileDataEnabledMethod.invoke(connectivityManager) as Boolean
                } catch (e: Throwable) {
                }

            }
            type = if (wifiConnected && mobileConnected) {
                3
            } else if (wifiConnected) {
                2
            } else if (mobileConnected) {
                1
            } else {
                0
            }
        }
        return type
    }

    @JvmStatic
    private fun getNetworkCapabilities(
        connectivityManager: ConnectivityManager,
        network: Network
    ): NetworkCapabilities? {
        return try {
            connectivityManager.getNetworkCapabilities(network)
        } catch (e: Exception) {
            null
        }
    }

    override fun onChanged(t: Boolean) {
        mobileNetOpen = t
        // Only cellular becoming available triggers work; losing it just records the state.
        if (!mobileNetOpen) {
            return
        }
        operatorChanged =
            operatorChanged or (MobileOperatorUtil.getCacheMobileOperator() != MobileOperatorUtil.getOperatorType(
                context
            ))
        if (isMonitorOpen || operatorChanged) {
            // Returns without clearing operatorChanged, so the carrier change is still pending
            // when the setter replays.
            if (quickLoginOrBindShowing) {
                return
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountNetworkStateReceiver retry to get phone from network changed")
            }
            context?.let {
                AccountSdkLoginQuickUtil.preGetPhone(it, QuickLogin.GET_PHONE_FROM_NETWORK_CHANGED)
            }
            operatorChanged = false
        }
    }

}
