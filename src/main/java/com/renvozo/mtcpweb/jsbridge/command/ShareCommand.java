/*
 * Sends a share request from the page to SDKCaller. It returns the outcome to the page when a
 * ShareResultEvent reaches handleEvent. The host activity must forward activity results, new
 * intents and destruction to this command, which relays each one to SDKCaller with the same
 * activity. handleWork itself sends no reply.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.mtcpweb.share.ShareParams;
import com.renvozo.mtcpweb.util.WebTextUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class ShareCommand extends JavascriptCommand {
    private FragmentActivity activity;
    private OnJsExecuteListener mExecuteListener;

    public ShareCommand(FragmentActivity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        this.activity = activity;
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                String url = model.link;
                String title = model.title;
                String imageUrl = model.image;
                String desc = model.description;
                // Image and description default to "" when empty. Link and title are passed
                // unchanged and may be null.
                if (WebTextUtils.isEmpty(imageUrl)) {
                    imageUrl = "";
                }
                if (WebTextUtils.isEmpty(desc)) {
                    desc = "";
                }
                ShareParams shareParams = new ShareParams(url, title, desc, imageUrl);
                SDKCaller.callShare(activity, shareParams);
            }
        });
    }

    @Override
    public void handleEvent(Object event) {
        // Events of any other type are ignored. Gson serialises the public fields, so new
        // ShareResultEvent(false, "x") becomes {"success":0,"type":"x"}, stored as a string under
        // "data". If an exception is thrown, it is printed and no reply is sent.
        if (event instanceof ShareResultEvent) {
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                Gson gson = new Gson();
                hashMap.put("data", gson.toJson(event));
                load(getJsPostMessage(hashMap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        SDKCaller.callResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void handleActivityDestory() {
        super.handleActivityDestory();
        SDKCaller.callDestory(activity);
    }

    @Override
    public void handleActivityNewIntent(Intent intent) {
        super.handleActivityNewIntent(intent);
        SDKCaller.callNewIntent(activity, intent);
    }

    public static class Model implements UnProguard {
        public String link;
        public String title;
        public String description;
        public String image;
    }

    /**
     * success is stored as 1 or 0. The no-argument constructor means a success with type
     * "unknown".
     */
    public static class ShareResultEvent implements UnProguard {
        public int success;
        public String type;

        public ShareResultEvent() {
            this.success = 1;
            this.type = "unknown";
        }

        public ShareResultEvent(boolean success, String type) {
            this.success = success ? 1 : 0;
            this.type = type;
        }
    }
}
