/*
 * Base of the commands a web page sends through the JavaScript bridge. Each instance wraps one
 * protocol URI, with weak references to the activity and CommonWebView that received it.
 * Parameters come either from the URI query or, when a handler code is present, asynchronously
 * from the page through MTJs.getParams. Results return to the page as JavaScript run on the UI
 * thread. Subclasses supply execute and isNeedProcessInterval.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.GsonHelper;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MTScript {
    protected static final String TAG = "MTScript";
    public static final String PARAM_HANDLER = "handler";
    /**
     * Weak references keep a pending command from holding the activity or web view alive; each use
     * checks for null.
     */
    private final WeakReference<Activity> mActivity;
    private final WeakReference<CommonWebView> mWebView;
    private final Uri mProtocolUri;
    /**
     * May stay null if setCommandScriptListener is never called, so subclasses check it before
     * use.
     */
    protected MTCommandScriptListener mCommandScriptListener;

    public MTScript(Activity context, CommonWebView webView, Uri uri) {
        mActivity = new WeakReference<>(context);
        mWebView = new WeakReference<>(webView);
        mProtocolUri = uri;
    }

    /**
     * If the activity has been collected, the runnable is silently dropped.
     */
    public void runOnMainThread(Runnable runnable) {
        Activity mActivity = this.mActivity.get();
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    @Deprecated
    public synchronized void doJsPostMessage(final String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CommonWebView webView = mWebView.get();
                if (webView != null && webView.isAttachedToWindow()) {
                    if (webView.isEvaluateJavascriptEnable()) {
                        webView.evaluateJavascript(command, null);
                    } else {
                        webView.loadUrl(command);
                    }
                }
            }
        });
    }

    /**
     * Unlike doJsPostMessage, this skips the attached-to-window check and always uses
     * evaluateJavascript.
     */
    public synchronized void evaluateJavascript(final String script) {
        if (TextUtils.isEmpty(script)) return;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CommonWebView webView = mWebView.get();
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    protected String getUriString() {
        // Percent-escapes are decoded, e.g. %20 becomes a space.
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }

    public String getDefaultCmdJsPost() {
        // With handler 5 this gives javascript:MTJs.postMessage({handler: 5}); with no handler the
        // code is 0.
        return "javascript:MTJs.postMessage({handler: " + getHandlerCode() + "});";
    }

    protected MTCommandScriptHandler getScriptHandler() {
        CommonWebView webView = getWebView();
        return webView == null ? null : webView.getCommandScriptHandler();
    }

    public boolean isWhiteListHost() {
        CommonWebView webView = mWebView.get();
        if (webView == null) {
            return false;
        } else {
            String url = webView.getUrl();
            // Checks the page currently loaded in the web view, not the protocol URI.
            return MTCommandWebH5Utils.isWhiteListHost(url);
        }
    }

    public abstract boolean execute();

    public abstract boolean isNeedProcessInterval();

    public String getParam(String key) {
        String data = null;
        if (mProtocolUri != null) {
            String uriString = mProtocolUri.toString();
            // A raw '#' would start a URI fragment and cut the query short, so it is swapped for
            // "@_@" first and restored after. For ?a=1#2, a reads as "1#2". A literal "@_@" in a
            // value also comes back as '#'.
            uriString = encodeString(uriString);
            Uri uri = Uri.parse(uriString);
            if (uri.isHierarchical()) {
                String value = uri.getQueryParameter(key);
                // An empty value returns null, the same as a missing key.
                if (!TextUtils.isEmpty(value)) {
                    data = decodeString(value);
                }
            } else {
                String msg = String.format("uri[%s] isHierarchical == False when getParam!", uriString);
                Utils.w(TAG, msg);
                Utils.debug(TAG, msg);
            }
        }
        return data;
    }

    public HashMap<String, Object> getParamMap() {
        if (mProtocolUri != null) {
            String uriString = mProtocolUri.toString();
            uriString = encodeString(uriString);
            Uri uri = Uri.parse(uriString);
            // Returns null when there is no URI, the URI is opaque, or it has no query keys.
            final Set<String> parameterKeys = uri.isHierarchical() ? uri.getQueryParameterNames() : null;
            if (parameterKeys != null && parameterKeys.size() > 0) {
                HashMap<String, Object> map = new HashMap<>(parameterKeys.size());
                for (String key : parameterKeys) {
                    // Each key goes through getParam, which parses the whole URI again.
                    String value = getParam(key);
                    if (!TextUtils.isEmpty(value)) {
                        // 尝试转换 jsonObject
                        try {
                            // A JSON object value becomes a map of its top-level entries; nested
                            // values stay as org.json objects.
                            JSONObject jsonObject = new JSONObject(value);
                            HashMap<String, Object> jsonMap = new HashMap<>();
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String jsonKey = String.valueOf(keys.next());
                                jsonMap.put(jsonKey, jsonObject.get(jsonKey));
                            }
                            map.put(key, jsonMap);
                            Debug.d(TAG, "getParamMap, is jsonObject");
                            continue;
                        } catch (Exception ignored) {
                        }
                        // 尝试转换 jsonArray
                        try {
                            // A JSON array value becomes a list with each element coerced to a
                            // string.
                            JSONArray jsonArray = new JSONArray(value);
                            List<String> list = new ArrayList<>(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getString(i));
                            }
                            map.put(key, list);
                            Debug.d(TAG, "getParamMap, is jsonArray");
                            continue;
                        } catch (Exception ignored) {
                        }
                        // 不是两个之前的就当成普通字符串
                        map.put(key, value);
                        Debug.d(TAG, "getParamMap, is normal string");
                    } else {
                        // getParam returns null for empty values, so such keys are stored with a
                        // null value.
                        map.put(key, value);
                    }
                }

                return map;
            }
        }
        return null;
    }

    /**
     * A missing or non-numeric value gives 0, e.g. "abc" logs a NumberFormatException and returns
     * 0.
     */
    public int getParamInt(String key) {
        int retInt = 0;
        String value = getParam(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                retInt = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retInt;
    }

    public boolean getParamBoolean(String key) {
        boolean ret = false;

        String value = getParam(key);
        if (!TextUtils.isEmpty(value)) {
            // True only for "true" in any letter case; anything else is false.
            ret = Boolean.parseBoolean(value);
        }

        return ret;
    }

    public String getHandlerCode() {
        String handlerCode = getParam(PARAM_HANDLER);
        // Defaults to "0" so that generated JavaScript always has a handler argument.
        return TextUtils.isEmpty(handlerCode) ? "0" : handlerCode;
    }

    public boolean hasHandlerCode() {
        String handlerCode = getParam(PARAM_HANDLER);
        return !TextUtils.isEmpty(handlerCode);
    }

    protected String toJson(Object object) {
        return object == null ? "{}" : GsonHelper.getInstance().toJson(object);
    }

    public String getRequestParamJS() {
        // With handler 7 this gives MTJs.getParams(7).
        return "MTJs.getParams(" + getHandlerCode() + ")";
    }

    /**
     * With a handler code, the page is asked for the parameters and the callback fires when the
     * JavaScript returns; if the web view is gone, it never fires. Without one, the query map is
     * turned into JSON and parsed at once.
     */
    public <T extends UnProguard> void requestParams(MTScriptParamsCallback<T> callback){
        if(callback != null){
            if(hasHandlerCode()){
                CommonWebView webView = getWebView();
                if(webView != null){
                    webView.executeJavascript(getRequestParamJS(), new JavascriptCallback() {
                        @Override
                        public void onReceiveValue(String value) {
                            callback.notify(value);
                        }
                    });
                }
            }else {
                HashMap<String, Object> paramMap = getParamMap();
                callback.notify(paramMap != null ? GsonHelper.getInstance().toJson(paramMap) : null);
            }
        }
    }


    /**
     * An inner class, so each callback is tied to the script instance that created it.
     */
    public abstract class MTScriptParamsCallback<T extends UnProguard> {
        private Class<T> clazz;
        public MTScriptParamsCallback(Class<T> clazz) {
            this.clazz = clazz;
            assertClassVisible();
        }

        /**
         * In debug builds only, creating one instance up front fails fast for a model that is not
         * public or has no no-arg constructor.
         */
        protected  void assertClassVisible() {
            boolean debug = Utils.isDebug();
            if (debug && clazz != null) {
                try {
                    clazz.newInstance();//确保可访问
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 eg:[public static class Model implements UnProguard]");
                }
            }
        }

        protected void notify(String paramJson) {
            Debug.d(TAG, "Auto parse json:" + paramJson);
            // Null or unparsable JSON falls back to a default instance; if even that cannot be
            // created, onReceiveValue is never called.
            T t =  GsonHelper.fromJsonNoException(paramJson, clazz);
            if (t == null) {
                Debug.e(TAG, "Auto parse json to model failed, use the default model instance.");
                try {
                    t = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(t != null){
                onReceiveValue(t);
            }

        }

        protected abstract void onReceiveValue(T model);
    }

    private String encodeString(String source) {
        // replaceAll takes a regex, but '#' and "@_@" have no special meaning in one, so each
        // replacement is literal.
        return source.replaceAll("#", "@_@");
    }

    private String decodeString(String source) {
        return source.replaceAll("@_@", "#");
    }

    public void setCommandScriptListener(MTCommandScriptListener commandScriptListener) {
        mCommandScriptListener = commandScriptListener;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public CommonWebView getWebView() {
        return mWebView.get();
    }

    public Uri getProtocolUri() {
        return mProtocolUri;
    }

    public String getProtocolString() {
        return mProtocolUri == null ? "" : mProtocolUri.toString();
    }

    public String getOriginalUrl() {
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }
}
