/*
 * Command that answers the page with the common parameters JSON from CommonParamsManager, wrapped
 * by getRequestSuccessJsStr and loaded into the web view.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.manager.params.CommonParamsManager;
import com.renvozo.webview.core.CommonWebView;

/**
 * mtec://deviceinfo : posts the device and app common parameters (JSON) back to the page.
 */
public class DeviceInfoCommand extends JavascriptCommand {

    public DeviceInfoCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        // There is no failure reply: the page always gets the success form.
        load(getRequestSuccessJsStr(CommonParamsManager.getInstance().getCommonParamsJson(mActivity)));
    }
}
