/*
 * Keeps pending callbacks in a map keyed by generated ids, and takes each one out when the page's
 * prompt returns. Both sides lock on the executor, so the ids and the map stay consistent across
 * threads.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a script in the page and hands its value back through the prompt() channel: the page calls
 * prompt("MTJs#&lt;id&gt;", value), which {@link CommonWebChromeClient#onJsPrompt} routes to
 * {@link #onResultForScript(String, String)}. Strings come back as they are, other values as JSON,
 * undefined/null and errors as "".
 */
public class JavascriptExecutor {
    private static final String PREFIX = "MTJs#";

    private final Map<String, JavascriptCallback> mCallbacks = new HashMap<>();
    private int mNextId = 1;

    public static boolean isMTJs(String promptMessage) {
        return promptMessage != null && promptMessage.startsWith(PREFIX);
    }

    public synchronized void execute(CommonWebView webView, String script, JavascriptCallback callback) {
        // Ids count up from 1, so the first call is tagged MTJs#1.
        String id = PREFIX + (mNextId++);
        mCallbacks.put(id, callback);
        // JSONObject.quote makes the script and the id into JavaScript string literals, so quotes
        // or line breaks inside them cannot end the wrapper's string early.
        String wrapper = "(function(){var r;try{r=eval(" + JSONObject.quote(script) + ");}catch(e){r=undefined;}"
                + "prompt(" + JSONObject.quote(id) + ",(r===undefined||r===null)?'':(typeof r==='string'?r:JSON.stringify(r)));})();";
        webView.evaluateJavascript(wrapper, null);
    }

    public void onResultForScript(String message, String value) {
        JavascriptCallback callback;
        synchronized (this) {
            // A repeated or unknown id finds nothing to remove. The callback runs outside the
            // lock.
            callback = mCallbacks.remove(message);
        }
        if (callback != null) {
            callback.onReceiveValue(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    public synchronized void clear() {
        mCallbacks.clear();
    }
}
