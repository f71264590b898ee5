/*
 * Turns a request uri from the web page into one of the built-in native command objects by looking
 * at its host. generateCommand first checks that the fragment's activity is usable and that
 * SchemeChecker.belongMTEC accepts the scheme. It then matches the lowercased host against a fixed
 * set of names and builds the matching command. Every command gets the activity, the web view and
 * the uri, and only some also receive the fragment or the execute listener. A null result means
 * the uri is not one of these commands, which lets a caller such as AggregateCommandGenerator move
 * on to the next generator.
 */
package com.renvozo.mtcpweb.jsbridge.generator;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.jsbridge.command.ApplyForPermissionCommand;
import com.renvozo.mtcpweb.jsbridge.command.BackNativeCommand;
import com.renvozo.mtcpweb.jsbridge.command.CheckForPermissionCommand;
import com.renvozo.mtcpweb.jsbridge.command.ClearHistoryCommand;
import com.renvozo.mtcpweb.jsbridge.command.DeepLinkCommand;
import com.renvozo.mtcpweb.jsbridge.command.DeviceInfoCommand;
import com.renvozo.mtcpweb.jsbridge.command.DownloadCommand;
import com.renvozo.mtcpweb.jsbridge.command.GetInfoCommand;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.command.NotifyBindPhoneCommand;
import com.renvozo.mtcpweb.jsbridge.command.PageEventCommand;
import com.renvozo.mtcpweb.jsbridge.command.PopupBindPhoneCommand;
import com.renvozo.mtcpweb.jsbridge.command.PullRefreshCommand;
import com.renvozo.mtcpweb.jsbridge.command.SetLoadingTextCommand;
import com.renvozo.mtcpweb.jsbridge.command.SetTitleTextCommand;
import com.renvozo.mtcpweb.jsbridge.command.ShareCommand;
import com.renvozo.mtcpweb.jsbridge.command.ShowAlertCommand;
import com.renvozo.mtcpweb.jsbridge.command.ShowTipCommand;
import com.renvozo.mtcpweb.jsbridge.command.UserFreeCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LocationCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LoginWebCommand;
import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.webview.core.CommonWebView;

public class MTECCommandGenerator implements ICommandGenerator {
    /**
     * These are the host names generateCommand recognises. They are compared against the
     * lowercased uri host, so each one must be written in lower case to ever match.
     */
    private static final String JS_HOST_SHARE = "lives_share";
    private static final String JS_HOST_SHARE_PAGE = "sharepageinfo";
    private static final String JS_HOST_NOTIFY_BIND_PHONE = "bindphone";
    private static final String JS_HOST_POPUP_BIND_PHONE = "popupbindphone";
    private static final String JS_HOST_PAGEEVENT = "pageevent";
    private static final String JS_HOST_SET_LOADING_TEXT = "setloadingtext";
    private static final String JS_PULL_REFRESH = "pullrefresh";
    private static final String JS_HOST_DEEP_LINK = "opendp";
    private static final String JS_HOST_BACK_NATIVE = "backnative";
    private static final String JS_HOST_SHOW_TIP = "showtip";
    private static final String JS_HOST_DEVICE_INFO = "deviceinfo";
    private static final String JS_HOST_GET_INFO = "getinfo";
    private static final String JS_HOST_LOGIN = "loginweb";
    private static final String JS_HOST_SHOW_ALERT = "showalert";
    private static final String JS_HOST_SET_TITLE_TEXT = "settitle";
    private static final String JS_HOST_USER_FREE = "userfreesuccess";
    private static final String JS_HOST_DOWNLOAD = "mtbdownload";
    private static final String JS_HOST_LOCATION = "location";
    private static final String JS_HOST_CLEAR_HISTORY = "clearwebviewhistory";
    private static final String JS_HOST_APPLY_FOR_PERMISSION = "applypermission";

    @Override
    public JavascriptCommand generateCommand(Fragment fragment, CommonWebView webView, Uri uri,
            OnJsExecuteListener jsListener) {
        // When ContextUtils.isContextValid rejects the fragment's activity, no command is built,
        // because every command below is constructed with that activity.
        FragmentActivity activity = fragment.getActivity();
        if (!ContextUtils.isContextValid(activity)) {
            return null;
        }
        if (!SchemeChecker.belongMTEC(uri.getScheme())) {
            return null;
        }
        // For a uri whose host is SetTitle, the host lowercases to settitle and selects
        // SetTitleTextCommand. A missing or empty host is rejected here because lowercasing or
        // switching on a null host would throw.
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        JavascriptCommand command;
        // Lowercasing makes host matching case-insensitive, so ShowAlert and showalert both pick
        // ShowAlertCommand.
        switch (host.toLowerCase()) {
            // Login is one of only two commands that also receive the fragment; the other is the
            // popup bind phone command.
            case JS_HOST_LOGIN:
                command = new LoginWebCommand(activity, fragment, webView, uri);
                break;
            case JS_HOST_DEEP_LINK:
                command = new DeepLinkCommand(activity, webView, uri);
                break;
            case JS_HOST_GET_INFO:
                command = new GetInfoCommand(activity, webView, uri);
                break;
            case JS_HOST_USER_FREE:
                command = new UserFreeCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_SET_TITLE_TEXT:
                command = new SetTitleTextCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_SET_LOADING_TEXT:
                command = new SetLoadingTextCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_SHOW_ALERT:
                command = new ShowAlertCommand(activity, webView, uri);
                break;
            case JS_HOST_DOWNLOAD:
                command = new DownloadCommand(activity, webView, uri);
                break;
            case JS_HOST_SHOW_TIP:
                command = new ShowTipCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_APPLY_FOR_PERMISSION:
                command = new ApplyForPermissionCommand(activity, webView, uri);
                break;
            case "checkpermission":
                command = new CheckForPermissionCommand(activity, webView, uri);
                break;
            // Both share hosts lead to the same ShareCommand.
            case JS_HOST_SHARE:
            case JS_HOST_SHARE_PAGE:
                command = new ShareCommand(activity, webView, uri, jsListener);
                break;
            case JS_PULL_REFRESH:
                command = new PullRefreshCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_BACK_NATIVE:
                command = new BackNativeCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_NOTIFY_BIND_PHONE:
                command = new NotifyBindPhoneCommand(activity, webView, uri);
                break;
            case JS_HOST_POPUP_BIND_PHONE:
                command = new PopupBindPhoneCommand(activity, fragment, webView, uri);
                break;
            case JS_HOST_PAGEEVENT:
                command = new PageEventCommand(activity, webView, uri, jsListener);
                break;
            case JS_HOST_DEVICE_INFO:
                command = new DeviceInfoCommand(activity, webView, uri);
                break;
            case JS_HOST_LOCATION:
                command = new LocationCommand(activity, webView, uri);
                break;
            case JS_HOST_CLEAR_HISTORY:
                command = new ClearHistoryCommand(activity, webView, uri);
                break;
            // Unknown hosts yield null instead of throwing, so another generator can still handle
            // the uri.
            default:
                command = null;
                break;
        }
        return command;
    }
}
