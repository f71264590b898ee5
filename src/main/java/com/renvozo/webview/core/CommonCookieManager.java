/*
 * Wraps the platform CookieManager in a lazily created singleton so web code manages cookies
 * through one object. Most methods take the instance's __lock__ before delegating, catch failures
 * and print or log them, and return false or null in place of a result. getCookie and the overload
 * for the other WebView type skip that lock, and the overload hands off to the locked method.
 * Nothing is cached: each call goes straight to the platform manager obtained at construction.
 */
package com.renvozo.webview.core;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.renvozo.webview.utils.Utils;

/**
 * 公共 Cookie 管理器
 */
public class CommonCookieManager {
    private static final String LOG_TAG = "CommonCookieManager";

    /**
     * Created on the first getInstance call; volatile, so every thread sees the published
     * reference.
     */
    private volatile static CommonCookieManager sCommonCookieManager = null;

    /**
     * Serialises the calls this instance makes to the platform manager.
     */
    private final Object __lock__ = new Object();

    private CookieManager mTbsCookieManager;

    /**
     * The platform manager is fetched once, and every later call reuses this reference.
     */
    private CommonCookieManager() {
        mTbsCookieManager = CookieManager.getInstance();
    }

    /**
     * The whole check-and-create runs under the class monitor, so at most one instance is built
     * and every caller gets the same one.
     */
    public static CommonCookieManager getInstance() {
        synchronized (CommonCookieManager.class) {
            if (sCommonCookieManager == null) {
                synchronized (CommonCookieManager.class) {
                    if (sCommonCookieManager == null) {
                        sCommonCookieManager = new CommonCookieManager();
                    }
                }
            }
            return sCommonCookieManager;
        }
    }

    /**
     * Uses the platform's removal without a callback; removeSessionCookies below takes a callback
     * that receives the result.
     */
    public void removeSessionCookie() {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeSessionCookie");
                mTbsCookieManager.removeSessionCookie();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeSessionCookies with callback");
                mTbsCookieManager.removeSessionCookies(callback);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllCookie() {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeAllCookie");
                mTbsCookieManager.removeAllCookie();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeAllCookies with callback ");
                mTbsCookieManager.removeAllCookies(callback);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs before and after the platform flush; a failure goes to the error log with its
     * exception.
     */
    public void flush() {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- flush start !");
                mTbsCookieManager.flush();
                Utils.i(LOG_TAG, "--- flush end !");
            }
            catch (Exception e) {
                Utils.e(LOG_TAG, "flush", e);
            }
        }
    }

    public void removeExpiredCookie() {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- removeExpiredCookie start !");
                mTbsCookieManager.removeExpiredCookie();
                Utils.i(LOG_TAG, "--- removeExpiredCookie end !");
            }
            catch (Exception e) {
                Utils.e(LOG_TAG, "removeExpiredCookie", e);
            }
        }
    }

    public void setAcceptCookie(boolean accept) {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- setAcceptCookie(" + accept + ")");
                mTbsCookieManager.setAcceptCookie(accept);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Catches Error as well as Exception, so a failure from the platform call is printed, not
     * thrown.
     */
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- setAcceptThirdPartyCookies(" + accept + ")");
                mTbsCookieManager.setAcceptThirdPartyCookies(webView, accept);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts through Object to the platform WebView. If the given view isn't one, the
     * ClassCastException is caught and printed, and nothing changes.
     */
    public void setAcceptThirdPartyCookies(com.tencent.smtt.sdk.WebView webView, boolean accept) {
        try {
            this.setAcceptThirdPartyCookies((WebView) (Object) webView, accept);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns false both when the platform says no and when the call fails, so callers can't tell
     * the two apart.
     */
    public boolean acceptThirdPartyCookies(WebView webView) {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.acceptThirdPartyCookies(webView);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Logs the URL and the full cookie value at debug level before setting the cookie.
     */
    public void setCookie(String url, String value) {
        synchronized (__lock__) {
            try {
                Utils.d(LOG_TAG, "setCookie:" + url + "=>" + value);
                mTbsCookieManager.setCookie(url, value);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        synchronized (__lock__) {
            try {
                mTbsCookieManager.setCookie(url, value, callback);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failure reads as having no cookies.
     */
    public boolean hasCookies() {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.hasCookies();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public boolean acceptCookie() {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.acceptCookie();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Not guarded by __lock__, and returns null when the call fails.
     */
    public String getCookie(String url) {
        try {
            return mTbsCookieManager.getCookie(url);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
