/*
 * Bridges page-level browser events to Android: file inputs, full-screen video and special
 * JavaScript prompts. A file request from the page stores its callback. startFileChooser then
 * builds a chooser made of a content picker plus any camera apps and launches it with a request
 * code. The host must forward the result to onActivityResult, which answers and clears the stored
 * callback. onShowCustomView and onHideCustomView swap the web view for a full-screen view in the
 * same parent, and onJsPrompt intercepts prompts carrying script results or save commands.
 * setCommonWebView must be called first, since several paths dereference that view.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.WebChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = "CommonWebChromeClient";
    /**
     * Request code for choosers opened through openFileChooser, whose callback takes a single Uri;
     * the next constant marks onShowFileChooser requests, whose callback takes an array.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 693;
    private static final int FILE_CHOOSER_RESULT_CODE_L = 694;
    /**
     * Where a camera app is told to write its capture; shared by startFileChooser and both chooser
     * result branches, and cleared once a result is delivered.
     */
    private Uri mCameraFileUri;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Full-screen view currently shown in place of the web view, or null when none; it also serves
     * as the flag that a custom view is active.
     */
    private View mCustomView;
    private android.webkit.WebChromeClient.CustomViewCallback mCustomViewCallback;
    private CommonWebView mCommonWebView;

    public void setCommonWebView(CommonWebView commonWebView) {
        mCommonWebView = commonWebView;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    /**
     * Must be called by the host Activity with its own results; codes matching no branch are
     * ignored. Each chooser branch answers its pending callback once, even on cancel, then clears
     * it and the camera Uri so a later result cannot reuse them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // 没有返回数据时使用相机输出的 Uri
                    Uri result = (data == null) ? null : data.getData();
                    // Capture apps given EXTRA_OUTPUT may return no data Uri, so the file written
                    // at mCameraFileUri stands in as the picked item.
                    if (result == null && mCameraFileUri != null) {
                        result = mCameraFileUri;
                    }
                    try {
                        mUploadMessage.onReceiveValue(result);
                    } catch (Exception e) {
                        Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mUploadMessage.onReceiveValue(null);
                    } catch (Exception e) {
                        Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                }
                mUploadMessage = null;
                mCameraFileUri = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {
            if (mUploadMessageL != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // 没有返回数据时使用相机输出的 Uri
                    Uri result = (data == null) ? null : data.getData();
                    if (result == null && mCameraFileUri != null) {
                        result = mCameraFileUri;
                    }
                    try {
                        // With no picked item and no camera Uri, the array callback receives an
                        // empty array instead of null.
                        if (result != null) {
                            mUploadMessageL.onReceiveValue(new Uri[]{result});
                        } else {
                            mUploadMessageL.onReceiveValue(new Uri[0]);
                        }
                    } catch (Exception e) {
                        Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mUploadMessageL.onReceiveValue(new Uri[0]);
                    } catch (Exception e) {
                        Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                }
                mUploadMessageL = null;
                mCameraFileUri = null;
            }
        } else if (requestCode == MTCommandOpenCameraScript.REQUEST_CODE) {
            // Only success is forwarded, with a null Uri; the album branch below passes the picked
            // item's Uri and skips results without data.
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenCameraScript.postImageInfoToH5(getCommonWebView(), null);
            }
        } else if (requestCode == MTCommandOpenAlbumScript.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    MTCommandOpenAlbumScript.postImageInfoToH5(getCommonWebView(), data.getData());
                }
            }
        }
    }

    /**
     * Each entry point stores the single-Uri callback, replacing any earlier one, and defaults to
     * images when no type is given; a non-empty capture string asks for direct capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, "image/*", false);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, false);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, !TextUtils.isEmpty(capture));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        String acceptType = fileChooserParams != null &&
                fileChooserParams.getAcceptTypes() != null &&
                fileChooserParams.getAcceptTypes().length > 0 ?
                fileChooserParams.getAcceptTypes()[0] : "image/*";
        mUploadMessageL = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE_L, acceptType, fileChooserParams != null && fileChooserParams.isCaptureEnabled());
        return true;
    }

    /**
     * Builds and launches the chooser. The main target is a GET_CONTENT picker for acceptType. For
     * capture requests it is instead the first camera intent, or a bare capture intent if no
     * camera app qualifies, and the remaining camera intents are offered as extra entries. Nothing
     * is launched unless the web view's context is an Activity.
     */
    protected void startFileChooser(int requestCode, String acceptType, boolean capture) {
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image/*";
        }

        String cameraAction;
        if (acceptType.startsWith("video")) {
            cameraAction = MediaStore.ACTION_VIDEO_CAPTURE;
        } else {
            cameraAction = MediaStore.ACTION_IMAGE_CAPTURE;
        }

        Context context = mCommonWebView.getContext();
        if (context instanceof Activity) {
            List<Intent> cameraIntentList = new ArrayList<>();
            if (hasCameraPermissions(context)) {
                Intent captureIntent = new Intent(cameraAction);
                List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(captureIntent, 0);
                // A fresh output file is created per chooser launch, and every camera intent
                // shares this one Uri so whichever app the user picks writes to it.
                if (activityList != null && activityList.size() > 0) {
                    if (acceptType.startsWith("video")) {
                        mCameraFileUri = FileNameGenerator.getUriForShareOthers(
                                mCommonWebView, new File(FileNameGenerator.generateVideoCachePath()));
                    } else {
                        mCameraFileUri = FileNameGenerator.getUriForShareOthers(
                                mCommonWebView, new File(FileNameGenerator.generateImageCachePath()));
                    }
                    for (ResolveInfo resolveInfo : activityList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        Intent intent = new Intent(captureIntent);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
                        // Read and write grants let the capture app write into the shared Uri;
                        // setComponent pins each intent to one camera activity so it shows as its
                        // own chooser entry.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        intent.setPackage(packageName);
                        cameraIntentList.add(intent);
                    }
                }
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            Intent targetIntent = null;
            if (capture) {
                if (cameraIntentList.size() > 0) {
                    // Taking the first camera intent as the target keeps it from also appearing
                    // among the initial intents.
                    targetIntent = cameraIntentList.remove(0);
                } else {
                    // 如果是 capture，并且没有相机选项，则直接拉起拍摄 Intent
                    targetIntent = new Intent(cameraAction);
                }
            } else {
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType);
                targetIntent = intent;
            }

            Intent chooserIntent = Intent.createChooser(targetIntent, context.getString(R.string.meitu_webview_choose_file));
            if (cameraIntentList.size() > 0) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntentList.toArray(new Parcelable[0]));
            }

            ((Activity) context).startActivityForResult(chooserIntent, requestCode);
        }
    }

    /**
     * Reports whether camera intents may be offered. It is true below API 23 and true when the app
     * does not declare CAMERA in its manifest; otherwise it is true only if CAMERA is granted. Any
     * lookup failure leaves it false, which hides camera options.
     */
    private boolean hasCameraPermissions(Context context) {
        boolean result = false;

        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                boolean hasCameraPermission = false;
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions != null) {
                    for (String info : permissions) {
                        if (Manifest.permission.CAMERA.equals(info)) {
                            hasCameraPermission = true;
                            break;
                        }
                    }
                }

                if (!hasCameraPermission) {
                    result = true;
                } else {
                    if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback customViewCallback) {
        // A second request while a custom view is already shown is refused at once by hiding the
        // new one.
        if (mCustomView != null) {
            customViewCallback.onCustomViewHidden();
        } else {
            mCommonWebView.setVisibility(View.GONE);
            onVideoFullScreen(view);
            onWebViewRequestFullScreen(true);
            // The cast requires the web view's parent to be a ViewGroup; the custom view is added
            // beside the hidden web view and the parent forced visible.
            ViewGroup viewGroup = ((ViewGroup) mCommonWebView.getParent());
            viewGroup.addView(view);
            mCustomView = view;
            mCustomViewCallback = customViewCallback;
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView != null) {
            // Undoes onShowCustomView: hide and detach the custom view, notify the page through
            // the stored callback, then show the web view again; with no custom view it returns
            // without touching visibility.
            mCustomView.setVisibility(View.GONE);
            onWebViewRequestFullScreen(false);
            ViewGroup viewGroup = ((ViewGroup) mCommonWebView.getParent());
            viewGroup.removeView(mCustomView);
            mCustomView = null;
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        } else {
            return;
        }
        mCommonWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Hook for subclasses to react to entering or leaving full screen; the base version only logs.
     */
    protected void onWebViewRequestFullScreen(boolean fullScreen) {
        Utils.d(TAG, "onWebViewRequestFullScreen " + fullScreen);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (CommonWebView.isWriteLog()) {
            Utils.d(TAG, "onJsPrompt: url=" + url);
            Utils.d(TAG, "onJsPrompt: message=" + message);
            Utils.d(TAG, "onJsPrompt: defaultValue=" + defaultValue);
        }


        // Every handled prompt is cancelled and returns true, so the page's prompt() resolves
        // without a dialog; unmatched messages fall through to the default handling.
        if (JavascriptExecutor.isMTJs(message)) {
            if (mCommonWebView != null && mCommonWebView.mJavascriptExecutor != null) {
                mCommonWebView.mJavascriptExecutor.onResultForScript(message, defaultValue);
            }
            result.cancel();
            return true;
        } else if ("MTJs:saveToClient".equals(message)) {
            if (mCommonWebView != null) {
                // When write access is already held per Utils.checkPermissionLowerThanP, the save
                // runs immediately. Otherwise a permission request goes through the script
                // listener and the save runs from its callback. Without a FragmentActivity context
                // nothing is saved.
                if (Utils.checkPermissionLowerThanP(mCommonWebView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MTCommandImageBase64SaveScript.saveToClient(defaultValue);
                } else {
                    Context context = view.getContext();
                    if (context instanceof FragmentActivity) {
                        WebViewPermissionBean permissionBean = new WebViewPermissionBean(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                context.getString(R.string.web_view_storage_permission_title),
                                context.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(context)));
                        mCommonWebView.getMTCommandScriptListener().requestPermissions((FragmentActivity) context, Collections.singletonList(permissionBean),
                                (permissionList, isAllPermissionGranted) -> MTCommandImageBase64SaveScript.saveToClient(defaultValue));
                    }
                }
            }
            result.cancel();
            return true;
        } else if ("MTJs:saveShareImage".equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
            result.cancel();
            return true;
        }


        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Called from onShowCustomView before the view is attached; subclasses can override it to
     * change the system UI flags.
     */
    public void onVideoFullScreen(View customView) {
        customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
