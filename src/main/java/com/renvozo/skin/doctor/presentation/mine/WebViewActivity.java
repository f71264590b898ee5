/*
 * Hosts a single in-app browser page whose URL, title and share flag arrive as a parcelable in the
 * launching Intent, and onCreate configures the WebView before loading that URL. The WebViewClient
 * routes link taps: http(s) links stay in the view and update loadUrl, while other schemes go to
 * the system as intents; onPageFinished refreshes the title and the close button. The back key and
 * the toolbar arrow both call pageBack, which walks WebView history before finishing. File inputs
 * in the page store the WebView's callback, check camera and storage permission and open an image
 * picker, and onActivityResult hands the chosen URIs back to that callback, clearing it after one
 * use. The share menu opens a popup whose rows share or copy the current loadUrl and title.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.matisse.Matisse;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.MatisseUtils;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.ui.widget.dialog.PermissionTipDialog;
import com.renvozo.skin.doctor.utils.ApplicationUtils;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ImageUtil;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ShareManager;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.List;

/**
 * Implements View.OnClickListener so that every row of the share popup is routed to the single
 * onClick below.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.error_view)
    LinearLayout errorView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Null when the Intent has no "bean" extra; loadUrl and title then stay null and sharing stays
     * off.
     */
    WebViewBean bean;

    ToolbarHelper.ToolbarHolder toolbarHolder;

    /**
     * Read by onCreateOptionsMenu, so it must be set in onCreate before the menu is built.
     */
    boolean isCanShare = false;
    /**
     * loadUrl follows the page actually shown (it is rewritten on in-page navigation and on page
     * finish), so share and copy use the current address, not the one that was launched.
     */
    private String loadUrl, title;

    /**
     * Only one of these two callbacks is pending at a time: uploadMessage for the single-URI
     * openFileChooser path and uploadMessageAboveL for onShowFileChooser; each is nulled once a
     * value is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Used both as the permission request code in takePhoto and as the switch key in toOperate and
     * onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private final static int C_CHOOSER_RESULT_CODE = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        bean = getIntent().getParcelableExtra("bean");
        // statusBarView belongs to BaseActivity and may be absent, hence the null check.
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }

        if (bean != null) {
            loadUrl = bean.getUrl();
            title = bean.getTitle();
            isCanShare = bean.isShare();
        }

        // The title may be null here; onReceivedTitle and onPageFinished replace it with the
        // page's own title.
        toolbarHolder = new ToolbarHelper(this).title(title)
                .canBack(true).build();

        toolbarHolder.toolbar.setOnMenuItemClickListener(onMenuItemClick);
        toolbarHolder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageBack();

            }
        });


        // JavaScript and DOM storage are on for page scripts, while file access and universal
        // file-URL access are off.
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(false);
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some plain-HTTP resources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Appends " mtskindoctor_android/" plus the app version name to the default user agent, so
        // pages can tell requests come from this app and which version sent them.
        settings.setUserAgentString(StringUtils.joinString(settings.getUserAgentString(), " mtskindoctor_android/", ApplicationUtils.getVersionName(provideContext())));
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.requestFocus();
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        // Removes interface names that some older system WebViews inject into pages, so page
        // script cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(loadUrl);


        SDLogUtil.i(loadUrl + "");


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSystemUiVisibility replaces all flags, so the light status bar (dark icons) is
            // the only flag left after each start.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter backs this screen.
        return null;
    }


    /**
     * Decides, for every navigation, whether the page stays in this WebView or leaves the app.
     */
    private WebViewClient viewClient = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拨打电话
            if (url.startsWith("tel:") || url.startsWith("mtskinpatient:")) {
                // A missing handler app throws; the exception is swallowed and the link is still
                // consumed, so the page does not change.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
            //邮箱
            else if (url.startsWith("mailto")) {
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setType("text/plain");
                String[] emailReciver = new String[]{url.replaceFirst("^mailto:", "")};
                String emailSubject = "";
                String emailBody = "";
                email.putExtra(android.content.Intent.EXTRA_EMAIL,
                        emailReciver);
                email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        emailSubject);
                email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
                // A chooser lets the user pick which mail app sends the message.
                startActivity(Intent
                        .createChooser(email, "请选择邮件发送软件"));
                return true;
            } else if (url.startsWith("mtskinpatient://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("tbopen://") || url.startsWith("tmall://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            } else if (url.startsWith("http")) {
                loadUrl = url;
                view.loadUrl(url);
                return true;
            }

            //其他的URL则會開啟APP
            try {
                // Unknown schemes get the same treatment as the store-app branch: an ACTION_VIEW
                // intent, with failures ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SDLogUtil.i("------------------------------------0");
            // Hidden at every page start so that the error view from an earlier failure does not
            // stay over a new page.
            errorView.setVisibility(View.GONE);

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            SDLogUtil.i("------------------------------------6");
            // Records the final URL after any redirects, which is the address that share and copy
            // use.
            loadUrl = url;
            if (view != null) {
                title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    toolbarHolder.titleView.setText(title);
                }

                // Run after each page finishes, because canGoBack only changes once navigation has
                // completed.
                isShowCancle();
            }

            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
            SDLogUtil.i("------------------------------------1");

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            SDLogUtil.i("------------------------------------2");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            SDLogUtil.i("------------------------------------3");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so pages with certificate errors do not
            // display.
            super.onReceivedSslError(view, handler, error);
            SDLogUtil.i("------------------------------------4");
        }

    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
     */
    public static Intent newIntent(Context con, WebViewBean bean) {
        Intent intent = new Intent(con, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bean", bean);
        return intent;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageBack();
        }
        return false;
    }


    /**
     * Any menu item triggers sharing; the only menu inflated is the share menu.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            shareMessage();
            return true;
        }


    };

    /**
     * The share menu is inflated only when the bean allowed sharing; otherwise the toolbar has no
     * menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isCanShare) {
            getMenuInflater().inflate(R.menu.share, menu);
        }
        return true;
    }


    /**
     * Holds the most recent share popup so that onClick can dismiss it; each shareMessage call
     * replaces it.
     */
    PopupWindow mPopupWindow;


    /**
     * Builds a fresh full-width popup on every call, using the activity as click listener for the
     * background, the cancel text and the three share rows, and fits it over the status bar before
     * showing it at the top of the window. The isFinishing check keeps a window from being
     * attached to an activity that is closing.
     */
    private void shareMessage() {
        if (!isFinishing()) {
            Teemo.trackEvent("c_infoDetails_shareBtn");
            mPopupWindow = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(R.layout.activity_share, this, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            View contentView = mPopupWindow.getContentView();

            RelativeLayout layoutRoot = (RelativeLayout) contentView.findViewById(R.id.layout_root);

            LinearLayout layoutFriend = (LinearLayout) contentView.findViewById(R.id.layout_friend);

            LinearLayout layoutShow = (LinearLayout) contentView.findViewById(R.id.layout_show);

            LinearLayout layoutLink = (LinearLayout) contentView.findViewById(R.id.layout_link);

            TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);


            layoutRoot.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            layoutFriend.setOnClickListener(this);
            layoutShow.setOnClickListener(this);
            layoutLink.setOnClickListener(this);
            fitPopupWindowOverStatusBar(mPopupWindow, true);

            mPopupWindow.showAtLocation(webView, Gravity.TOP, 0, 0);
        }

    }

    /**
     * The background and cancel only dismiss the popup. Both share rows dismiss it first, then
     * stop with a toast if the sharing app check fails; otherwise they send the same payload, with
     * the page title as both title and description, loadUrl as the link and the share drawable as
     * the thumbnail, differing only in the final flag (false for the friends row, true for the
     * moments row).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
            case R.id.tv_cancel:
                Teemo.trackEvent("c_infoDetails_cancelShare");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.layout_friend:
                Teemo.trackEvent("c_infoDetails_shareFriends");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                    return;
                }
                ShareManager.getInstance(this).shareFriends(title, title, loadUrl, StringUtils.bmpToByteArray(ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.share)), false), false);

                break;
            case R.id.layout_show:
                Teemo.trackEvent("c_infoDetails_shareMoments");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                    return;
                }
                ShareManager.getInstance(this).shareFriends(title, title, loadUrl, StringUtils.bmpToByteArray(ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.share)), false), true);

                break;
            case R.id.layout_link:
                // Copies the current loadUrl, which after in-page navigation is the page now shown
                // rather than the launch URL.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", loadUrl);
                cmb.setPrimaryClip(clipData);
                ToastUtil.showToast("复制成功");

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * web view 返回上一层页面
     */
    @SuppressLint("NewApi")
    public void pageBack() {
        // With no history the activity finishes; otherwise the view steps back one entry. For
        // example, with history [A, B] and the current index at 1, item 0 (A) exists and goBack
        // shows A. The list-size check covers an empty history copy.
        if (webView == null || !webView.canGoBack()) {
            finish();
        } else {
            WebBackForwardList list = webView.copyBackForwardList();
            if (list == null || list.getSize() == 0) {
                finish();
                return;
            }
            String lastUrl = null;
            WebHistoryItem lastItem = list.getItemAtIndex(list
                    .getCurrentIndex() - 1);
            if (lastItem != null) {
                lastUrl = lastItem.getUrl();
                webView.goBack();
            }
        }
    }

    /**
     * 判断是否没有上一层，将关闭按钮隐藏起来。
     */
    public void isShowCancle() {
        // The close button appears only when there is a page to go back to, matching what pageBack
        // would do.
        if (webView.canGoBack()) {
            toolbarHolder.cancel.setVisibility(View.VISIBLE);
        } else {
            toolbarHolder.cancel.setVisibility(View.GONE);
        }
    }

    /**
     * With both camera and storage permission the picker opens at once; otherwise the shared
     * permission dialog is created once, filled with its text, and both permissions are requested
     * under FILE_CHOOSER_RESULT_CODE.
     */
    public void takePhoto() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            toOperate(FILE_CHOOSER_RESULT_CODE);
        } else {
            if (mPermissionTipDialog == null) {
                mPermissionTipDialog = new PermissionTipDialog(this);
            }
            mPermissionTipDialog.setData(R.string.dialog_permission_tip_record_audio_title, R.string.dialog_permission_tip_record_audio_desc, false);
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    FILE_CHOOSER_RESULT_CODE);
        }
    }


    @Override
    public void toOperate(int type) {
        switch (type) {
            case FILE_CHOOSER_RESULT_CODE:
                MatisseUtils.toChooseImage(this, 9);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                // A result with no pending callback is ignored, e.g. when the page did not ask for
                // a file.
                if (null == uploadMessage && null == uploadMessageAboveL) return;
                // The single-URI path takes data.getData(), and null for a cancelled or empty
                // result; the multi-URI path reads the picker's own list instead.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the picker's list into the array the callback expects, e.g. two picked images
     * become a Uri[2]. An empty or missing selection, or a cancelled result, delivers null, which
     * tells the page that nothing was chosen and releases the callback.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                if (uploadMessageAboveL == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        List<Uri> mSelected;

                        mSelected = Matisse.Companion.obtainResult(data);
                        if (mSelected != null && mSelected.size() > 0) {
                            Uri[] results = new Uri[mSelected.size()];
                            for (int i = 0; i < mSelected.size(); i++) {
                                results[i] = mSelected.get(i);
                            }
                            uploadMessageAboveL.onReceiveValue(results);
                            uploadMessageAboveL = null;
                        } else {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drives the progress bar and title, and receives the page's file-input requests.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it with that progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }


        @Override
        public void onReceivedTitle(WebView view, String str) {
            super.onReceivedTitle(view, str);
            // Updates only the visible title; the title field used for sharing is set in
            // onPageFinished.
            toolbarHolder.titleView.setText(str);
        }

        // Not @Override: these signatures match the methods that older system WebViews call on the
        // client for file inputs, and each stores a single-URI callback before starting the picker
        // flow.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            uploadMessage = uploadMsg;
            takePhoto();

        }

        // The raw ValueCallback type lets this overload accept the callback whatever its generic
        // type.
        public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
            uploadMessage = uploadMsgs;
            takePhoto();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            takePhoto();

        }

        // Returning true commits to delivering a result through filePathCallback later;
        // fileChooserParams is ignored, so the image picker always opens.
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            takePhoto();
            return true;
        }
    };


}
