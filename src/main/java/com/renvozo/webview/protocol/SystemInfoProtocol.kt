/*
 * Answers the H5 page's getSystemInfo request by sending back a JSON description of the device,
 * screen, permissions, system switches and app through a JavaScript call. execute first asks the
 * web view's script listener for a ready-made map, and builds one with getSystemInfo only when
 * that is null. getSystemInfo reads the display metrics once and passes them to getSafeArea, while
 * each of the other private helpers reads one fact from the Context or Resources. The map is
 * wrapped in a WebViewResult, serialized by GsonHelper and posted to MTJs.postMessage.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.renvozo.library.util.app.AppUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper

import java.util.HashMap
import java.util.Locale

/**
 * 向 H5 返回当前APP系统信息
 */
class SystemInfoProtocol(activity: Activity, val commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(
        activity,
        commonWebView, protocolUri
    ) {
    companion object {
        const val PROTOCOL = "getSystemInfo"

        /**
         * Read once when the companion is first initialized, then shared by every instance and
         * every request.
         */
        val appVersionName: String = AppUtils.getApkVersionName()
    }

    override fun execute(): Boolean {
        // A map supplied by the listener takes precedence and is sent as it is, so none of the
        // device queries below run in that case.
        var systemInfo = commonWebView.mtCommandScriptListener?.systemInfo

        if (systemInfo == null) {
            systemInfo = getSystemInfo()
        }

        // The JSON is inlined into the script text, so the payload becomes a literal argument of
        // MTJs.postMessage, sent together with handlerCode and a new Meta.
        evaluateJavascript("javascript:MTJs.postMessage(${GsonHelper.getInstance()
            .toJson(WebViewResult(
                handlerCode, Meta(),
                systemInfo))});")

        // The return value does not depend on whether the listener or getSystemInfo supplied the
        // data.
        return true
    }

    /**
     * Builds a fresh map on each call, and nothing is cached between requests. The values mix Int,
     * Float, Boolean, String and a nested map, so Gson writes each one with its own JSON type.
     */
    private fun getSystemInfo(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        val context = commonWebView.context

        val windowsManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // getRealMetrics fills in the full physical display, including areas under system bars, so
        // screenWidth and screenHeight can exceed windowWidth and windowHeight, which are the web
        // view's own pixel size.
        windowsManager.defaultDisplay.getRealMetrics(dm)

        //手机品牌
        val brand = Build.BRAND
        params["brand"] = brand
        //手机型号
        val model = Build.MODEL
        params["model"] = model
        //设备像素比
        params["pixelRatio"] = dm.density
        //屏幕宽度
        params["screenWidth"] = dm.widthPixels
        //屏幕高度
        params["screenHeight"] = dm.heightPixels
        //可使用窗口宽度
        params["windowWidth"] = commonWebView.width
        //可使用窗口高度
        params["windowHeight"] = commonWebView.height
        //状态栏的高度
        params["statusBarHeight"] = getStatusBarHeight(context.resources)
        //系统语言
        params["language"] = Locale.getDefault().toString()
        //APP版本号
        params["version"] = appVersionName
        //操作系统版本
        params["system"] = "Android ${Build.VERSION.RELEASE}"
        //客户端平台
        params["platform"] = "Android"
        //用户字体大小
        params["fontSizeSetting"] = webView.settings.defaultFixedFontSize
        //WebView版本号
        params["webViewVersion"] = "4.8.2"
        //设备性能等级，固定为-1
        params["benchmarkLevel"] = -1
        //是否已授权相册权限，固定为true
        params["albumAuthorized"] = true
        //是否已授权摄像头权限
        params["cameraAuthorized"] = checkSelfPermission(context, Manifest.permission.CAMERA)
        //是否已授权地理位置权限
        params["locationAuthorized"] =
            checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        //位置信息（GPS）是否被授权用户设置为模糊的
        params["locationReducedAccuracy"] =
            !checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        //是否已授权麦克风权限
        params["microphoneAuthorized"] =
            checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        //是否已授权通知权限
        params["notificationAuthorized"] = NotificationManagerCompat.from(context).areNotificationsEnabled()
        //是否已授权通知横幅权限，固定为false
        params["notificationAlertAuthorized"] = false
        //是否已授权通知角标权限，固定为false
        params["notificationBadgeAuthorized"] = false
        //是否已授权通知声音权限，固定为false
        params["notificationSoundAuthorized"] = false
        //可用来渲染非`fixed` 组件的安全区域
        params["safeArea"] = getSafeArea(dm)
        //蓝牙的系统开关是否开启
        params["bluetoothEnabled"] = isBluetoothEnabled(context)
        //地理位置的系统开关是否开启
        params["locationEnabled"] = isLocationEnable(context)
        //Wi-Fi 的系统开关是否开启
        params["wifiEnabled"] = isWifiEnable(context)
        // 系统当前主题，取值为light或dark
        params["theme"] = getTheme(context.resources)
        //是否打开调试
        params["enableDebug"] = CommonWebView.isWriteLog()
        //设备方向
        params["deviceOrientation"] = getOrientation(context.resources)
        return params
    }

    override fun isNeedProcessInterval(): Boolean = false

    private fun getOrientation(resources: Resources): String {
        val configuration = resources.configuration
        val orientation = configuration.orientation
        // Any orientation other than landscape, including undefined, is reported as portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape"
        } else {
            return "portrait"
        }
    }

    private fun isWifiEnable(context: Context): Boolean {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

        // A missing Wi-Fi service yields false rather than an error; the location and Bluetooth
        // helpers fall back the same way.
        return if (wifiManager != null) {
            wifiManager.isWifiEnabled()
        } else
            false
    }

    private fun isLocationEnable(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        return if (lm != null) {
            // From API 28 the single system location switch is read. Before that, location counts
            // as on when either the GPS or the network provider is enabled, so GPS off and network
            // on gives true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lm.isLocationEnabled
            } else {
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
            }
        } else {
            false
        }
    }

    private fun isBluetoothEnabled(context: Context): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // Returns false when the device has no adapter or the BLUETOOTH permission is not granted,
        // so false does not tell a switched-off radio apart from one that could not be checked.
        return if (bluetoothAdapter != null && checkSelfPermission(context, Manifest.permission.BLUETOOTH)) {
            bluetoothAdapter.isEnabled
        } else {
            false
        }
    }

    private fun getTheme(resources: Resources): String {
        // Masking uiMode keeps only the night bits, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED map to light.
        val nightModeFlags =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
    }

    /**
     * Only PERMISSION_GRANTED counts as true; any other result is reported as not authorized.
     */
    private fun checkSelfPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Turns system-bar insets into a rectangle in full-display pixels. Left and top are the inset
     * sizes, right and bottom are the far edges measured from the origin, and width and height are
     * the span left over. For example, a 1080x2400 display with a 63 px top inset, a 126 px bottom
     * inset and no side insets gives top 63, bottom 2274, right 1080, width 1080 and height 2211.
     */
    private fun getSafeArea(dm: DisplayMetrics): HashMap<String, Int> {
        // Below API 23 no insets are read, and the safe area equals the whole display.
        val safeArea = HashMap<String, Int>()
        //安全区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rootWindowInsets = commonWebView.rootWindowInsets
            val left: Int
            val right: Int
            val top: Int
            val bottom: Int
            // From API 30 the insets come from the systemBars type mask; API 23 to 29 use the
            // older systemWindowInset getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val insets = rootWindowInsets.getInsets(WindowInsets.Type.systemBars())
                left = insets.left
                right = insets.right
                top = insets.top
                bottom = insets.bottom
            } else {
                left = rootWindowInsets.systemWindowInsetLeft
                right = rootWindowInsets.systemWindowInsetRight
                top = rootWindowInsets.systemWindowInsetTop
                bottom = rootWindowInsets.systemWindowInsetBottom
            }
            //安全区域的左上角横坐标
            safeArea["left"] = left
            //安全区域的右下角横坐标
            safeArea["right"] = dm.widthPixels - right
            //安全区域的左上角竖坐标
            safeArea["top"] = top
            //安全区域的右下角竖坐标
            safeArea["bottom"] = dm.heightPixels - bottom
            //安全区域的宽度
            safeArea["width"] = dm.widthPixels - left - right
            //安全区域的高度
            safeArea["height"] = dm.heightPixels - top - bottom
        } else {
            //安全区域的左上角横坐标
            safeArea["left"] = 0
            //安全区域的右下角横坐标
            safeArea["right"] = dm.widthPixels
            //安全区域的左上角竖坐标
            safeArea["top"] = 0
            //安全区域的右下角竖坐标
            safeArea["bottom"] = dm.heightPixels
            //安全区域的宽度
            safeArea["width"] = dm.widthPixels
            //安全区域的高度
            safeArea["height"] = dm.heightPixels
        }
        return safeArea
    }

    private fun getStatusBarHeight(resource: Resources): Int {
        // Looks up the framework's status_bar_height dimension by name. An id of 0 means no such
        // resource was found, and the method then reports 0 instead of failing.
        val resourceId = resource.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            // Converts the dimension to whole pixels for the current display density.
            resource.getDimensionPixelSize(resourceId)
        } else 0
    }
}
