/*
 * Reports the active network type to the page as one of "0", "wifi", "4g", "3g", "2g" or "others".
 * getNetWorkType reads the active network from ConnectivityManager and, for cellular data, maps
 * the radio technology to a generation. The result is wrapped in a JavaScript postMessage call for
 * the request's handler code. The whole command runs synchronously in execute and needs no page
 * parameters.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Utils;

/**
 * 获取当前网络类型并回传给 H5
 */
public class MTCommandGetNetworkTypeScript extends MTScript {
    public static final String MT_SCRIPT = "getNetwork";
    public MTCommandGetNetworkTypeScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        String netWorkType = getNetWorkType();
        String callbackSuccess = getJSStringOfNetType(getHandlerCode(), netWorkType);
        // getJSStringOfNetType always returns a non-empty string, so this post always happens.
        if(!TextUtils.isEmpty(callbackSuccess)) {
            doJsPostMessage(callbackSuccess);
        }
        return true;
    }

    public String getNetWorkType(){
        // "0" means no usable connection. It is kept when there is no active network or it is not
        // connected, and also for connected types other than Wi-Fi or mobile, such as Ethernet.
        String result = "0";

        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if(networkInfo == null || !networkInfo.isConnected()){
            result = "0";
        }else {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                result = "wifi";
            }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                int networkType = 0;
                // From Android R, the type comes from TelephonyManager.getDataNetworkType, which
                // can throw without the phone-state permission. The catch then leaves networkType
                // at 0, which equals NETWORK_TYPE_UNKNOWN and maps to "others". Older versions use
                // the NetworkInfo subtype instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        networkType = ((TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getDataNetworkType();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    networkType = networkInfo.getSubtype();
                }

                // LTE maps to 4g. EVDO, eHRPD, the HSPA family and UMTS map to 3g. GPRS, EDGE,
                // CDMA, 1xRTT and iDEN map to 2g. Anything not listed, NR included, becomes
                // "others".
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = "4g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        result = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        result = "others";
                        break;
                }
                Utils.d("MTScript","Network getSubtype : " + Integer.valueOf(networkType).toString());
            }
        }

        Utils.d("MTScript","Network Type : " + result);
        return result;
    }

    private String getJSStringOfNetType(String callbackFunction, String netType) {
        // An empty type falls back to "0". For example, handler h with wifi produces
        // javascript:MTJs.postMessage({handler:h,result:{platform:'android',type:'wifi'}});
        return "javascript:MTJs.postMessage({handler:"+ callbackFunction +",result:{platform:'android',type:'" + (TextUtils.isEmpty(netType) ? "0" : netType) + "'}});";
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
