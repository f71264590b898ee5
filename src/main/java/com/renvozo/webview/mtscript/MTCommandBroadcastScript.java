/*
 * Bridge command that lets page script send an app broadcast. execute requests the parameters and
 * parses the raw JSON into Model by hand. execute(Model) then filters the action, attaches the
 * data and the current page URL, sends the broadcast under a permission derived from the package
 * name, and afterwards posts the default success callback to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import org.json.JSONObject;

/**
 * H5 传给客户端 action、data，客户端据此发送带权限的广播
 */
public class MTCommandBroadcastScript extends MTScript {

    public static final String EXTRA_URL = "source_url";
    public static final String MT_SCRIPT = "broadcast";

    public MTCommandBroadcastScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void notify(String originParams) {
                // A null parameter string ends the command without any callback. optString turns a
                // missing key into an empty string, and malformed JSON leaves both fields null but
                // still dispatches.
                if (originParams == null) {
                    return;
                }
                Model broadcast = new Model();
                try {
                    JSONObject obj = new JSONObject(originParams);
                    broadcast.action = obj.optString("action");
                    broadcast.data = obj.optString("data");
                } catch (Exception e) {
                    // ignore
                }
                onReceiveValue(broadcast);
            }

            @Override
            public void onReceiveValue(Model model) {
                MTCommandBroadcastScript.this.execute(model);
            }
        });
        return true;
    }

    protected boolean execute(Model broadcast) {
        // Returns true even when the action is rejected, so the page gets no callback. For
        // example, "com.renvozo.x" passes, while an empty action or "android.x" is dropped.
        if (TextUtils.isEmpty(broadcast.action) || !broadcast.action.startsWith("com.renvozo") /*只允许发送 com.renvozo 开头的广播*/) {
            return true;
        }
        try {
            Activity context = getActivity();
            if (context == null) {
                return true;
            }
            //data可能为空
            Intent intent = new Intent(broadcast.action);
            // 透传data的数据出去
            if (broadcast.data != null) {
                intent.putExtra("data", broadcast.data);
            }
            //透传sourceUrl出去
            intent.putExtra(EXTRA_URL, getWebView().getUrl());
            // Only receivers holding <package>.MT_ACCOUNT_LOGIN get the broadcast; for example,
            // package a.b requires a.b.MT_ACCOUNT_LOGIN.
            String sendBroadcastPermission = context.getPackageName() + ".MT_ACCOUNT_LOGIN";
            context.sendBroadcast(intent, sendBroadcastPermission);
            Utils.d("MTScript", "send broadcast - action:" + broadcast.action + " data:" + broadcast.data + " url: "+intent.getStringExtra(EXTRA_URL));
            // The success message is posted only after sendBroadcast returns normally; any
            // exception skips it.
            String callbackSuccess = getDefaultCmdJsPost();
            doJsPostMessage(callbackSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        public String action;
        public String data;

        @Override
        public String toString() {
            return "Model{" +
                    "action='" + action + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }
}
