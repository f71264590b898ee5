/*
 * Lets a page pick an image from the gallery and sends its details back to the page as JavaScript.
 * execute stores the requested max width, max height and handler code in static fields. It then
 * either lets mCommandScriptListener take over or starts a GET_CONTENT chooser with REQUEST_CODE.
 * The static postImageInfoToH5 methods build two script strings off the main thread from those
 * values, reset them, and load both into the web view. Because the state is static, only one pick
 * can be pending at a time.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * CMD脚本：打开相册，返回图片各种信息给H5
 */
public class MTCommandOpenAlbumScript extends MTScript {
    public static final String MT_SCRIPT = "openPhotoLibrary";
    public static final int REQUEST_CODE = 681;//打开相册

    /**
     * Static so the values outlive this instance until postImageInfoToH5 runs; "0" and zeros are
     * the reset state.
     */
    private static int sMaxWidth = 0;
    private static int sMaxHeight = 0;
    private static String sHandlerCode = "0";

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    public static void postImageInfoToH5(final WebView webView, final Uri data) {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                return MTJavaScriptFactory.createImageInfoJsString(webView.getContext(), sHandlerCode, data, sMaxWidth, sMaxHeight);
            }

            @Override
            protected void onPostExecute(String[] jsStrings) {
                // The reset comes after the strings were built, so the next request starts from
                // the defaults. Both results are loaded in order, first [0] then [1].
                sMaxWidth = sMaxHeight = 0;
                sHandlerCode = "0";
                if (webView != null) {
                    webView.loadUrl(jsStrings[0]);
                    webView.loadUrl(jsStrings[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void postImageInfoToH5(final WebView webView, final String path) {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                return MTJavaScriptFactory.createImageInfoJsString(sHandlerCode, path, sMaxWidth, sMaxHeight);
            }

            @Override
            protected void onPostExecute(String[] jsStrings) {
                sMaxWidth = sMaxHeight = 0;
                sHandlerCode = "0";
                if (webView != null) {
                    webView.loadUrl(jsStrings[0]);
                    webView.loadUrl(jsStrings[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static String getCurrentHandlerCode() {
        return sHandlerCode;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                execute(model);
            }
        });
        return true;
    }

    private void execute(Model model) {
        sMaxWidth = model.width;
        sMaxHeight = model.height;
        // These values are stored before the activity null check, so they stay set even if nothing
        // is launched.
        sHandlerCode = getHandlerCode();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A listener that returns true handles the album itself, and the default chooser is
        // skipped.
        if (mCommandScriptListener != null && mCommandScriptListener.onOpenAlbum(activity, toJson(model.data))) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.meitu_webview_choose_file)), REQUEST_CODE);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {

        public int width;
        public int height;

        public HashMap data;
    }
}
