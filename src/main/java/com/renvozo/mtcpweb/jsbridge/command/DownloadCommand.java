/*
 * Hands the page's download request entirely to DownloadScript, which is built in the constructor
 * from the same activity, web view and URI. handleWork only runs it, so any reply to the page
 * comes from DownloadScript.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpdownload.script.DownloadScript;
import com.renvozo.webview.core.CommonWebView;

public class DownloadCommand extends JavascriptCommand {
    private DownloadScript downloadScript;

    public DownloadCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
        downloadScript = new DownloadScript(activity, view, uri);
    }

    @Override
    public void handleWork() {
        downloadScript.execute();
    }
}
