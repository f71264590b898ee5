/*
 * Registers one process-wide network callback and turns its cellular events into the
 * mobileLiveData flag that QuickLoginNetworkMonitor consumes. register sets up the callback once
 * and then subscribes that monitor. onAvailable and onLost share cellularNetworkMap, so a lost
 * network can still be recognised as cellular. Every event, cellular or not, also calls
 * AccountSdkAppUtils.initNetworkType.
 */
package com.renvozo.library.account.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import kotlin.jvm.JvmStatic

class AccountNetworkStateReceiver : ConnectivityManager.NetworkCallback() {
    companion object {
        @JvmStatic
        var accountNetworkStateReceiver: AccountNetworkStateReceiver? = null
        private lateinit var mConnManager: ConnectivityManager

        /**
         * Keyed by Network.networkHandle; an entry marks a network that onAvailable saw as
         * cellular.
         */
        @JvmStatic
        val cellularNetworkMap = HashMap<Long, Boolean>()

        //监听当前网络的状态变化
        @JvmStatic
        val mobileLiveData = MutableLiveData<Boolean>()

        @JvmStatic
        lateinit var application: Application

        @JvmStatic
        @Synchronized
        fun register(context: Context) {
            // Returns early once a callback is stored. A missing permission, or an exception
            // before the store, leaves it null, so a later call tries again.
            if (accountNetworkStateReceiver != null) {
                return
            }
            // Assigned before the try so that checkNetworkState can use it once callbacks start.
            application = context.applicationContext as Application
            try {
                mConnManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // 检查网络状态权限
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("AccountNetworkStateReceiver has no permission")
                    }
                    return
                }

                val networkCallback = AccountNetworkStateReceiver()
                // The builder adds no transport, so Wi-Fi and other networks arrive too and are
                // filtered in checkNetworkState.
                val builder: NetworkRequest.Builder = NetworkRequest.Builder()
                val request: NetworkRequest = builder.build()
                mConnManager.registerNetworkCallback(request, networkCallback)
                accountNetworkStateReceiver = networkCallback
                // The monitor is subscribed only after the callback is registered, which links
                // mobileLiveData to quick login.
                QuickLoginNetworkMonitor.observerNetwork(context)
            } catch (e: Exception) {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.QUICK_LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "AccountNetworkStateReceiver#registerNetworkCallback",
                    e.toString()
                )
            }
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountNetworkStateReceiver: onAvailable $network")
        }
        val networkCapabilities = mConnManager.getNetworkCapabilities(network)
        val isCellularTransport =
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val hasNetworkCapability =
            networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        if (isCellularTransport == true) {
            // networkHandle needs API 23; below that no network is remembered, and onLost then
            // treats nothing as cellular.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 保存可用网络的消息
                cellularNetworkMap[network.networkHandle] = true
            }
        }
        checkNetworkState(isCellularTransport, hasNetworkCapability)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountNetworkStateReceiver: onLost")
        }
        // onLost supplies only the Network, so the map filled in onAvailable decides whether it
        // was cellular; an unrecorded network gives null and posts nothing.
        val isCellularTransport = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断该网络是否为可用的cell网络
            cellularNetworkMap[network.networkHandle]
        } else {
            false
        }
        checkNetworkState(isCellularTransport, false)
    }

    private fun checkNetworkState(isCellularTransport: Boolean?, hasInternetCapability: Boolean?) {
        if (isCellularTransport == true) {
            AccountSdkLog.d("AccountNetworkStateReceiver: checkNetworkState $hasInternetCapability")
            // postValue is used because the callback runs off the main thread. Example: cellular
            // available with internet posts true, cellular lost posts false, and a Wi-Fi event
            // posts nothing.
            mobileLiveData.postValue(hasInternetCapability == true)
        }
        AccountSdkAppUtils.initNetworkType(application)
    }
}
