/*
 * Requests Android runtime permissions named by the page and returns each result to the page as a
 * JSON map from permission name to result code. handleWork reads the parameters, and
 * applyPermission registers this command on the host activity before calling the system. The
 * activity can then forward the system's callback to onRequestPermissionsResult. Below API 23 that
 * method is called directly instead. Once every requested permission has a result, the map is
 * posted to the page's handler and the activity's reference to this command is cleared.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.renvozo.mtcpweb.MultiWebActivity;
import com.renvozo.mtcpweb.WebViewActivity;
import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class ApplyForPermissionCommand extends JavascriptCommand {
    private static final int PERMISSIONS_REQUEST_CODE = 0x1;
    private String[] permissionArray;
    /**
     * Collects result strings across callbacks. Its size, compared with permissionArray.length,
     * decides when the reply is sent.
     */
    private HashMap<String, String> hashMap = new HashMap<>();

    public ApplyForPermissionCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // A missing or empty list returns here without sending any reply to the page.
                if (model == null || model.getPermissions() == null || model.getPermissions().length == 0) {
                    return;
                }
                applyPermission(model.getPermissions());
            }
        });
    }

    private void applyPermission(String[] permissions) {
        permissionArray = permissions;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Registration has to happen before the request so the host activity has a command
                // to route the permission result to.
                setCommandForActivity(this);
                ActivityCompat.requestPermissions(getActivity(),
                        permissions,
                        PERMISSIONS_REQUEST_CODE);
            } else {
                // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED. So
                // on old platforms every permission reports "0".
                onRequestPermissionsResult(PERMISSIONS_REQUEST_CODE, permissionArray, new int[permissionArray.length]);
            }
        } catch (Exception e) {
          // If the request throws, the registration is dropped and the page gets no reply.
          setCommandForActivity(null);
        }
    }

    /**
     * Results are paired with permissions by index, and requestCode is not checked. For example,
     * two permissions with results [0, -1] give {A:"0", B:"-1"}, and the reply goes out once the
     * second entry is added.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            hashMap.put(permissions[i], String.valueOf(result));
            if (hashMap.size() == permissionArray.length) {
                load(CommonScriptFactory.createPostJsonScript(getHandlerCode(), hashMap));
                setCommandForActivity(null);
            }
        }
    }

    /**
     * Only the two known host activity types can hold the command. Any other host never receives
     * the forwarded callback.
     */
    private void setCommandForActivity(ApplyForPermissionCommand command) {
        if (getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).setCommand(command);
        } else if (getActivity() instanceof MultiWebActivity) {
            ((MultiWebActivity) getActivity()).setCommand(command);
        }
    }

    public static class Model implements UnProguard {
        public String[] permissions;

        public String[] getPermissions() {
            return permissions;
        }
    }
}
