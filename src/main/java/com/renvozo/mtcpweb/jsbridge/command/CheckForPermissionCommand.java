/*
 * Reports the current grant status of each permission the page names, without prompting the user,
 * as a map from permission to result code string. It always replies synchronously. A null list or
 * a missing activity produces an empty map.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.PermissionChecker;

import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class CheckForPermissionCommand extends JavascriptCommand {
    public static final String JS_HOST = "checkpermission";

    public CheckForPermissionCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                checkPermission(model.permissions);
            }
        });
    }

    private void checkPermission(String[] permissions) {
        HashMap<String, String> hashMap = new HashMap<>();
        Activity context = getActivity();
        if (permissions == null || context == null) {
            load(CommonScriptFactory.createPostJsonScript(getHandlerCode(), hashMap));
            return;
        }

        for (String permission : permissions) {
            // PermissionChecker returns PERMISSION_GRANTED (0) or a negative denied code, so a
            // granted permission maps to "0".
            int result = PermissionChecker.checkSelfPermission(context, permission);
            hashMap.put(permission, String.valueOf(result));
        }
        load(CommonScriptFactory.createPostJsonScript(getHandlerCode(), hashMap));
    }

    public static class Model implements UnProguard {
        public String[] permissions;
    }
}
