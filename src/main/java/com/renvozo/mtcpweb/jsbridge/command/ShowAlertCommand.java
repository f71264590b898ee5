/*
 * Shows a native alert whose title, message and up to three button labels come from the page. It
 * replies only when a button is tapped, with that button's index. If the activity is no longer
 * valid, no dialog is shown and the page gets no reply.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class ShowAlertCommand extends JavascriptCommand {

    public ShowAlertCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (ContextUtils.isContextValid(getActivity())) {
                    // setCancelable(false) means back presses and outside taps don't dismiss the
                    // dialog. It closes only through a button, and each button sends exactly one
                    // reply.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(model.title)
                            .setMessage(model.message)
                            .setNegativeButton(model.cancelTitle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleButtonClick(0);
                                }
                            })
                            .setPositiveButton(model.sureTitle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleButtonClick(1);
                                }
                            })
                            .setNeutralButton(model.otherTitle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleButtonClick(2);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });
    }

    /**
     * The indices are 0 for the negative (cancelTitle) button, 1 for the positive (sureTitle)
     * button and 2 for the neutral (otherTitle) button. For example, tapping the sure button posts
     * {buttonIndex: "1"}. The map is sized for its single entry.
     */
    private void handleButtonClick(int buttonIndex) {
        final int SIZE = 1;
        HashMap<String, String> hashMap = new HashMap<>(SIZE);
        hashMap.put("buttonIndex", buttonIndex + "");
        load(getJsPostMessage(hashMap));
    }

    public static class Model implements UnProguard {
        public String title;
        public String message;
        public String cancelTitle;
        public String sureTitle;
        public String otherTitle;
    }
}
