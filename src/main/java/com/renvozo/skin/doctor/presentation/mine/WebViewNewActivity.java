/*
 * Hosts an H5 page in a WebView, configured from a WebViewBean intent extra, and bridges that page
 * to native features. The WebViewClient sends non-web schemes to outside apps and keeps http(s)
 * loads in the page, while the WebChromeClient drives the progress bar and passes file-chooser
 * requests to the image picker, whose result comes back through onActivityResult. Page script
 * calls JSInterface, registered as "androidObj", on a background thread, and UI work is posted
 * back with runOnUiThread. Token replies reach the page as "javascript:mtCallBack.success(...)"
 * loads. Share state (isCanShare, isObtainShareInfo and the msg_* fields) is reset at page start,
 * set at page finish or by script, and read by the share popup.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.matisse.Matisse;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.BannerParam;
import com.renvozo.skin.doctor.data.model.JumpParamBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.presentation.webview.H5StatisticsPointsUtil;
import com.renvozo.skin.doctor.presentation.webview.JsParamBean;
import com.renvozo.skin.doctor.presentation.webview.WebViewContract;
import com.renvozo.skin.doctor.presentation.webview.WebViewPresenter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.MatisseUtils;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.ui.widget.dialog.PermissionTipDialog;
import com.renvozo.skin.doctor.utils.ApplicationUtils;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ImageUtil;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ShareManager;
import com.renvozo.skin.doctor.utils.StatusBarUtil;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Also acts as the click listener for the share icon and for every row of the share popup, so all
 * of those taps meet in the single onClick switch.
 */
public class WebViewNewActivity extends BaseActivity<WebViewContract.Presenter> implements
        WebViewContract.View, View.OnClickListener {

    /**
     * Launch parameters read from the "bean" extra. Its URL is also the origin that isTrustedPage
     * compares against, and it is the link the copy row puts on the clipboard.
     */
    WebViewBean bean;
    /**
     * Kept as a field so shouldOverrideUrlLoading can log the user agent that onCreate built.
     */
    WebSettings webSettings;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.error_view)
    LinearLayout errorView;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    /**
     * Shown or hidden together with the toolbar's cancel view by isShowCancle.
     */
    @BindView(R.id.tv_cancel1)
    ImageView tvCancel1;
    ToolbarHelper.ToolbarHolder toolbarHolder;
    /**
     * Share popup. shareMessage builds a new one on every call, so onClick only ever dismisses the
     * latest instance.
     */
    PopupWindow mPopupWindow;

    /**
     * Current page URL. It is set from the bean, then on each http(s) navigation and on page
     * finish. It is used as the share link and as the page that token replies are checked against.
     */
    private String loadUrl;
    /**
     * Title read at page finish. It becomes the fallback share title and description when
     * msg_title or msg_desc is empty.
     */
    private String title;
    /**
     * Created lazily from the share drawable on the first click. mtJumpPage replaces it with the
     * downloaded share icon.
     */
    Bitmap bitmapShare;
    /**
     * Text shown in the customer-service dialog in toOperate; callPhone is also the number that
     * the dial button calls.
     */
    private String callPhone;
    private String serviceTime;
    /**
     * Controls share icon visibility through isShowShare. It starts from the bean and is
     * recomputed on each page finish.
     */
    boolean isCanShare = false;
    /**
     * When true, tapping share first reads the msg_* globals from the page script. onPageStarted
     * clears it for every new page.
     */
    boolean isObtainShareInfo = false;

    private static final int FILE_CHOOSER_RESULT_CODE = 10000;//表示选择文件的请求码
    private static final int C_CHOOSER_RESULT_CODE = 10001;
    /**
     * Single-URI chooser callback. Each pending callback is answered once and then nulled, so a
     * later chooser request starts fresh.
     */
    private ValueCallback<Uri> uploadMessage;//回调接口
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * User agent as the WebView reported it, saved before the app suffix is appended.
     */
    String defaulUA;
    private String msg_mid;
    /**
     * Share payload. getShareInfo fills it from page globals; mtCallShare and mtJumpPage fill it
     * from JSON.
     */
    private String msg_title;
    private String msg_desc;
    private String msg_url;
    private String msg_cdn_url;

    private WebChromeClient chromeClient = new WebChromeClient() {
        //调用系统自带的文件选择器,回调关键代码
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // These openFileChooser overloads carry no @Override. Each stores the single-URI
            // callback and then opens the picker flow.
            uploadMessage = valueCallback;
            takePhoto();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType)  {
            uploadMessage = valueCallback;
            takePhoto();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            takePhoto();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this activity now owns the callback; onActivityResultAboveL
            // answers it.
            uploadMessageAboveL = filePathCallback;
            takePhoto();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a value of exactly 100 hides the bar. Any other value, for example 40, shows
            // the bar at 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only defers to super; the toolbar title is set in onPageFinished instead.
            super.onReceivedTitle(view, title);
        }
    };


    private WebViewClient viewClient = new WebViewClient() {
        String referer = "商户申请H5时提交的授权域名";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The method always returns true, so the WebView never loads a URL by itself. Every
            // branch either starts an intent or calls view.loadUrl directly.
            SDLogUtil.i(url+ "--getUserAgentString--------------------------shouldOverrideUrlLoading" + webSettings.getUserAgentString());

            // Phone links and the app's own scheme go to whatever activity handles them. If none
            // exists, the URL is only logged.
            if (url.startsWith("tel:") || url.startsWith("mtskindoctor:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SDLogUtil.i("no activity for " + url);
                }
            } else if (url.startsWith("mailto")) {
                // The recipient is the URL without its leading "mailto:", so "mailto:x" becomes
                // "x". The test checks only the "mailto" prefix, without the colon.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replaceFirst("^mailto:", "")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
            } else if (url.startsWith("weixin://") || url.startsWith("wechat://")) {
                // Chat-app schemes are handed to the system; a missing handler is only logged.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SDLogUtil.i("no activity for " + url);
                }
            } else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                // Any exception while launching the payment-app scheme, not just a missing
                // activity, leads to the install prompt.
                try {
                    //如果手机安装了支付宝客户端，就从这里拉起客户端
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    //如果手机未安装支付宝客户端，手动发起下载
                    new AlertDialog.Builder(provideContext())
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
            } else if (url.contains("wx.tenpay")) {
                // Payment pages whose URL contains this text are reloaded in place with a Referer
                // header. The header is chosen by which host text the URL contains; if neither
                // matches, the header map stays empty. If the install check fails, a notice is
                // shown and nothing loads.
                if (ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    Map<String, String> map = new HashMap<>();

                    if (url.contains("health.skinapp.example")) {
                        map.put("Referer", "https://health.skinapp.example/");
                    } else if (url.contains("pharmacy.example")) {
                        map.put("Referer", "https://paycenter.pharmacy.example/");
                    }
                    view.loadUrl(url, map);
                } else {
                    new AlertDialog.Builder(provideContext())
                            .setMessage(getResources().getString(R.string.wechat_uninstalled))
                            .setPositiveButton("知道了", null)
                            .show();
                }
            } else if (url.startsWith("tbopen://") || url.startsWith("tmall://") || !url.startsWith("http")) {
                // Because "https" also starts with "http", only non-http(s) schemes reach this
                // branch, along with the two store schemes. The share icon is hidden before
                // handing off, and a failed launch is ignored.
                isCanShare = false;
                isShowShare();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
            } else {
                // loadUrl is updated before loading, so isTrustedPage and the share link follow
                // the new page.
                loadUrl = url;
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SDLogUtil.i(view.getUrl()+"starturl---------------------" + url);

            // Share readiness and the error overlay are cleared for each new page; onPageFinished
            // decides them again.
            isObtainShareInfo = false;

            ivShare.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.GONE);
        }

        //接收到Error之后的处理
        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // A new click listener replaces the old one on each error. Tapping the overlay hides
            // it and reloads the failing WebView.
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Taken from the finished URL so that redirects are reflected in loadUrl.
            loadUrl = url;
            if (view != null) {
                title = view.getTitle();
                SDLogUtil.i("title-----------------" + title);
                // An empty title, or one containing the host text, is not shown, so the toolbar
                // keeps the bean's title.
                if (!StringUtils.isEmpty(title) && !title.contains("skinapp.example")) {
                    toolbarHolder.titleView.setText(title);
                }
                // Pages with this article prefix can always be shared. They also make a share tap
                // read the msg_* globals first.
                if (!TextUtils.isEmpty(loadUrl) && loadUrl.startsWith("https://open-web.health.skinapp.example/#/cms/article?contNo=")) {
                    isCanShare = true;
                    isObtainShareInfo = true;
                    isShowShare();
                } else {
                        // evaluateJavascript returns the JSON form of the global mtShare. A number
                        // 1 arrives as "1" and enables sharing. A string "1" arrives with quotes
                        // and does not match. An undefined global arrives as "null", which is not
                        // empty, so it falls to the final else and hides the icon.
                        webview.evaluateJavascript("javascript:mtShare", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                SDLogUtil.i("javascript:mtShare-----------" + s);
                                if (!StringUtils.isNoEmpty(s)) {
                                    isCanShare = false;
                                } else if ("1".equals(s)) {
                                    isCanShare = true;
                                    isObtainShareInfo = true;
                                } else {
                                    isCanShare = false;
                                }
                                isShowShare();
                            }
                        });

                }
            }
            super.onPageFinished(view, url);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setStatusBarColor(this, 4095);

        setContentView(R.layout.activity_web_view_new);

        // Must run before any bound view such as webview or ivShare is used below.
        ButterKnife.bind(this);

        // May be null; the guard below then leaves loadUrl and isCanShare at their defaults.
        bean = getIntent().getParcelableExtra("bean");

        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }

        if (bean != null) {
            loadUrl = bean.getUrl();
            isCanShare = bean.isShare();
        }

        toolbarHolder = new ToolbarHelper(this).title(bean.getTitle()).canBack(true).build();

        ivShare.setOnClickListener(this);

        toolbarHolder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageBack();
            }
        });

        webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        //允许加载图片
        webSettings.setBlockNetworkImage(false);
        //允许通过js更改html DOM的存储
        webSettings.setDomStorageEnabled(true);
        //允许用户访问和加载ContentProvider 要禁用文件访问ContentProvider用户 setAllowContentAccess(false)
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);//关闭密码保存提醒功能
        webSettings.setAllowFileAccess(false);//禁用WebView访问文件数据
        webSettings.setAllowUniversalAccessFromFileURLs(false);//禁用WebView访问文件数据

        // 允许访问https 和 http 混合模式的内存
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an https page load http sub-resources on API 21 and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        defaulUA = webSettings.getUserAgentString();
        // Appends " mtskinpatient_doctor/" plus the app version name to the original agent, so
        // served pages can see the app marker and version.
        webSettings.setUserAgentString(StringUtils.joinString(webSettings.getUserAgentString(), " mtskinpatient_doctor/", ApplicationUtils.getVersionName(provideContext())));
        webSettings.setDefaultTextEncodingName("utf-8");

        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Exposes every @JavascriptInterface method of JSInterface to each page loaded in this
        // WebView.
        webview.addJavascriptInterface(new JSInterface(), "androidObj");
        webview.requestFocus();
        // Both clients are set before the first loadUrl, so the very first navigation already goes
        // through this routing.
        webview.setWebViewClient(viewClient);
        webview.setWebChromeClient(chromeClient);
        // Removes these bridge names in case the platform registered them.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        // The presenter starts before the first page load.
        getPresenter().start();

       webview.loadUrl(loadUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSystemUiVisibility replaces all flags, so this runs on every start to restore the
            // light status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);;
        }
    }


    //重写回调onActivityResult和openFileChooser配合使用（关键代码）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //region上传图片
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Neither callback is pending, so there is no chooser waiting for this result.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            // This value is used only by the single-URI path. A cancelled pick or a missing intent
            // yields null.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            // The array callback takes precedence and reads its own result from the picker's data.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @SuppressWarnings("null")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    // Reads the picker's own result list. For example, three picked images give a
                    // three-element array; an empty list answers with null.
                    List<Uri> uris = Matisse.Companion.obtainResult(intent);
                    if (uris != null && uris.size() > 0) {
                        Uri[] results = new Uri[uris.size()];
                        for (int i = 0; i < uris.size(); i++) {
                            results[i] = uris.get(i);
                        }
                        uploadMessageAboveL.onReceiveValue(results);
                        uploadMessageAboveL = null;
                    } else {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                        return;
                    }

                }
            } else {
                // A cancelled pick answers with null so the page's file input is released.
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public WebViewContract.Presenter createPresenter() {
        // Supplies the presenter that getPresenter().start() uses in onCreate.
        return new WebViewPresenter();
    }

    private void getShareInfo() {
        // Four asynchronous reads of page globals. Each result has every double quote removed, so
        // "\"Hi\"" becomes Hi. A missing global comes back as "null", which is not empty and is
        // therefore stored as the text "null".
        webview.evaluateJavascript("javascript:msg_title", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (!StringUtils.isEmpty(s)) {
                    msg_title = s.replace("\"" , "");
                    SDLogUtil.i("msg_title-------------------------------" + msg_title);
                }
            }
        });

        webview.evaluateJavascript("javascript:msg_desc", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (!StringUtils.isEmpty(s)) {
                    msg_desc = s.replace("\"" , "");
                    SDLogUtil.i("msg_desc-------------------------------" + msg_desc);
                }
            }
        });

        webview.evaluateJavascript("javascript:msg_cdn_url", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                SDLogUtil.i("msg_cdn_url---------------------s----------" + s);
                if (!StringUtils.isEmpty(s)) {
                    msg_cdn_url = s.replace("\"", "");
                    SDLogUtil.i("msg_cdn_url-------------------------------" + msg_cdn_url);
                }
            }
        });

        webview.evaluateJavascript("javascript:msg_url", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                SDLogUtil.i("msg_url---------------------s----------" + s);
                if (!StringUtils.isEmpty(s)) {
                    msg_url = s.replace("\"", "");
                    SDLogUtil.i("msg_url-------------------------------" + msg_url);
                }
            }
        });
        // The popup opens at once. The four callbacks above run later on the UI thread, and their
        // values are read only when a share row is tapped in onClick.
        shareMessage();
    }

    public static Intent newIntent(Context context, WebViewBean bean) {
        Intent intent = new Intent(context, WebViewNewActivity.class);
        intent.putExtra("bean", bean);
        // NEW_TASK lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void refreshToken(User user) {
        if (user != null) {
            // The new token is merged into the stored user when one exists; otherwise the user
            // passed in is saved as it is.
            String userToken = user.getAccessToken();
            User oldUser = UserManager.getInstance().getUser();
            if (oldUser != null) {
                oldUser.setAccessToken(userToken);
                user = oldUser;
            }
            UserManager.getInstance().saveUser(user);
            final JsParamBean jsParamBean = new JsParamBean("getToken", userToken);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The string form of jsParamBean is spliced in as the argument of the page's
                    // mtCallBack.success.
                    String url = "javascript:mtCallBack.success(" + jsParamBean.toString() + ")";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * 上传token 到H5
     *
     * @param token
     */
    @Override
    public void upLoadToken(final String token) {
        // Tagged "mtSkinToken". After the callback runs, the page is reloaded.
        final JsParamBean jsParamBean = new JsParamBean("mtSkinToken", token);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread at delivery time and uses loadUrl as it is then.
                if (!isTrustedPage(loadUrl)) {
                    return;
                }
                String url = "javascript:mtCallBack.success(" + jsParamBean.toString() + ")";
                webview.loadUrl(url);
                webview.reload();
            }
        });
    }

    @Override
    public void cancelLogin() {
        pageBack();
    }

    //android调用js
    public void jsCallBack(String token) {
        // Reached from getToken's onLogged callback. Each delivery raises getTokenNum, which
        // getToken reads next time.
        final JsParamBean jsParamBean = new JsParamBean("getToken", token);
        SDLogUtil.i("h5页面需要SDK置换后的token-------------getToken--" + loadUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isTrustedPage(loadUrl)) {
                    return;
                }
                String url = "javascript:mtCallBack.success(" + jsParamBean.toString() + ")";
                webview.loadUrl(url);
                getTokenNum++;
            }
        });
    }

    private boolean isTrustedPage(String url) {
        // With no page URL, no bean or no bean URL, nothing is trusted and no token is sent.
        if (url == null || bean == null || bean.getUrl() == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri origin = Uri.parse(bean.getUrl());
        // Only scheme and host are compared; path, query and port are ignored. A page on the same
        // host with a different path passes, while a switch from https to http or a move to a
        // subdomain fails.
        return TextUtils.equals(page.getScheme(), origin.getScheme())
                && TextUtils.equals(page.getHost(), origin.getHost());
    }

    /**
     * Counts token deliveries to the page. It is reset only in getToken's logout branch.
     */
    private int getTokenNum = 0;

    private void shareMessage() {
        // Skips showing a window while the activity is finishing.
        if (!isFinishing()) {
            mPopupWindow = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(R.layout.activity_share, this, ViewGroup.LayoutParams.MATCH_PARENT);
            View v = mPopupWindow.getContentView();
            RelativeLayout layoutRoot = v.findViewById(R.id.layout_root);
            LinearLayout layout_friend = v.findViewById(R.id.layout_friend);
            LinearLayout layout_show = v.findViewById(R.id.layout_show);
            LinearLayout layout_link = v.findViewById(R.id.layout_link);
            TextView tv_cancel = v.findViewById(R.id.tv_cancel);
            layoutRoot.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            layout_friend.setOnClickListener(this);
            layout_show.setOnClickListener(this);
            layout_link.setOnClickListener(this);
            fitPopupWindowOverStatusBar(mPopupWindow, true);
            // Shown at the WebView's top-left corner with no gravity; the popup's width was
            // requested as MATCH_PARENT.
            mPopupWindow.showAtLocation(webview, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so even a dismiss tap creates the default bitmap once.
        if (bitmapShare == null) {
            bitmapShare = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.share));
        }
        switch (view.getId()) {
            case R.id.iv_share:
                // Pages marked by onPageFinished get their msg_* globals read first; other pages
                // open the popup with the current fields.
                if (isObtainShareInfo) {
                    getShareInfo();
                } else {
                    shareMessage();
                }
                break;
            case R.id.layout_root:
            case R.id.tv_cancel:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.layout_friend:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                    return;
                } else {
                    // An empty msg_title or msg_desc falls back to the page title. The link shared
                    // is loadUrl, not msg_url. The two share rows differ only in the final
                    // boolean, false here and true below.
                    ShareManager.getInstance(this).shareFriends(this, StringUtils.isEmpty(msg_title) ? title : msg_title, StringUtils.isEmpty(msg_desc) ? title :  msg_desc, loadUrl, msg_cdn_url, false);
                }
                break;
            case R.id.layout_show:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(R.string.wechat_uninstalled);
                    return;
                } else {
                    ShareManager.getInstance(this).shareFriends(this, StringUtils.isEmpty(msg_title) ? title : msg_title, StringUtils.isEmpty(msg_desc) ? title : msg_desc, loadUrl, msg_cdn_url, true);
                }
                break;
            case R.id.layout_link:
                // Copies the bean's starting URL, not the current page URL.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", bean.getUrl()));
                ToastUtil.showToast("复制成功");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            default:
                break;
        }
    }

    public void takePhoto() {
        // Both permissions must be held for the picker to open. Otherwise the tip dialog is set up
        // and both permissions are requested with FILE_CHOOSER_RESULT_CODE, the same code that
        // toOperate switches on.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.CAMERA)) {
            toOperate(FILE_CHOOSER_RESULT_CODE);
        } else {
            if (mPermissionTipDialog == null) {
                mPermissionTipDialog = new PermissionTipDialog(this);
            }
            mPermissionTipDialog.setData(R.string.dialog_permission_tip_record_audio_title
                    , R.string.dialog_permission_tip_record_audio_desc, false);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, FILE_CHOOSER_RESULT_CODE);
        }
    }

    @Override
    public void toOperate(int requestCode) {
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                // Allows picking up to 9 images.
                MatisseUtils.toChooseImage(this, 9);
                break;
            case C.REQUEST_CALL_CODE:
                //联系客服
                AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
                builder.setTitle("联系客服");
                builder.setCancelable(false);
                // The number and service hours are separated by a blank line. The call button uses
                // ACTION_CALL, which dials at once and needs the CALL_PHONE permission.
                builder.setMessage(StringUtils.joinString(callPhone, "\n\n", serviceTime));
                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //客服热线
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to pageBack. super.onKeyDown is never called and false is returned for
        // every key, so no key gets the default activity handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageBack();
        }
        return false;
    }

    //H5页面能后退时返回上一页，否则关闭页面
    public void pageBack() {
        // History is read only when the WebView can go back. For example, with history A, B and B
        // current at index 1, the item at index 0 is A and goBack moves to A. A null item leaves
        // the page where it is.
        if (webview != null && webview.canGoBack()) {
            WebBackForwardList forwardList = webview.copyBackForwardList();
            if (forwardList != null && forwardList.getSize() != 0) {

                WebHistoryItem webHistoryItem = forwardList.getItemAtIndex(forwardList.getCurrentIndex() - 1);
                if (webHistoryItem != null) {
                    //父页面
                    String parentPageUrl = webHistoryItem.getUrl();
                    SDLogUtil.i("goback-----------------------------" + webview.getUrl());
                    webview.goBack();
                }
            } else {
                // An empty history list closes the activity instead of navigating.
                finish();
            }
        } else {
            finish();
        }
    }

    public void isShowCancle() {
        if (webview.canGoBack()) {
            // INVISIBLE keeps tvCancel1's space in the layout when back is possible, while GONE
            // removes both views.
            toolbarHolder.cancel.setVisibility(View.VISIBLE);
            tvCancel1.setVisibility(View.INVISIBLE);
        } else {
            toolbarHolder.cancel.setVisibility(View.GONE);
            tvCancel1.setVisibility(View.GONE);
        }
    }

    public void isShowShare() {
        // INVISIBLE rather than GONE, so the toolbar layout does not shift when the icon toggles.
        if (isCanShare) {
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * WebView calls these methods on its own background thread, not the main thread, so every UI
     * change is posted with runOnUiThread.
     */
    public class JSInterface {

        private Gson gson = new Gson();

        @JavascriptInterface
        public void mtJumpPage(final String json) {
            // An empty payload does nothing. A "share" command with params fills the msg_* fields
            // and opens the popup. Any other command is routed by AppRouter.toPush with the raw
            // JSON.
            if (!StringUtils.isEmpty(json)) {
                SDLogUtil.i("mtJumpPage-------------------------------" + json);
                BannerBeanPush beanPush = gson.fromJson(json, BannerBeanPush.class);
                if (beanPush != null) {
                    if (beanPush != null) {
                        BannerParam paramBean = beanPush.getParam();
                        if ("share".equals(beanPush.getCmd())) {
                            if (paramBean != null) {
                                msg_cdn_url = paramBean.getIcon_url();
                                msg_title = paramBean.getTitle();
                                msg_desc = paramBean.getDesc();
                                try {
                                    if (!TextUtils.isEmpty(msg_cdn_url)) {
                                        // submit().get() blocks until the icon is downloaded; that
                                        // is allowed here because bridge calls are not on the main
                                        // thread. If the download fails, the exception is printed
                                        // and the popup is not opened.
                                        bitmapShare = Glide.with(provideContext()).asBitmap().load(msg_cdn_url).submit().get();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareMessage();
                                        }
                                    });
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppRouter.toPush(provideContext(), json);
                                }
                            });
                        }
                    }
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        //重新回到这个页面
        @JavascriptInterface
        public void androidReload() {
            // The reload is posted to the UI thread because WebView methods must be called there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview != null) {
                        webview.reload();
                    }
                }
            });
        }

        //h5 调用获取token的方法
        @JavascriptInterface
        public void getToken() {
            SDLogUtil.i(getTokenNum + "-----------------------h5 getToken");
            // Worked trace for a trusted page: first call, the counter goes 0 to 1; second call, 1
            // is not above 1 so a token is sent and the counter reaches 2; third call, 2 is above
            // 1, so the user is logged out, the counter goes back to 0 and the token-change screen
            // opens.
            if (getTokenNum > 1) {
                UserManager.getInstance().logout();
                MTAccount.logout();//退出账户登录
                getTokenNum = 0;
                AppRouter.toChangeTokenActivity(provideContext());
            } else {
                // Once login is confirmed, the stored user's access token is sent through
                // jsCallBack.
                UserManager.getInstance().checkLogin(provideContext(), new UserManager.CallBack() {
                    @Override
                    public void onLogged() {
                        User user = UserManager.getInstance().getUser();
                        if (user != null) {
                            jsCallBack(user.getAccessToken());
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void mtCallShare(final String json) {
            SDLogUtil.i("分享--------------------" + json);
            if (!TextUtils.isEmpty(json)) {
                // All four fields are replaced, even with null. An empty title or description
                // falls back to the page title when a share row is tapped.
                JumpParamBean jumpParamBean = gson.fromJson(json, JumpParamBean.class);
                if (jumpParamBean != null) {
                    msg_title = jumpParamBean.getMsg_title();
                    msg_desc = jumpParamBean.getMsg_desc();
                    msg_url = jumpParamBean.getMsg_url();
                    msg_cdn_url = jumpParamBean.getMsg_cdn_url();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareMessage();
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void mtAnalysis(final String json) {
            SDLogUtil.i("埋点统计--------------" + json);
            if (!TextUtils.isEmpty(json)) {
                JumpParamBean jumpParamBean = gson.fromJson(json, JumpParamBean.class);
                if (jumpParamBean != null) {
                    // Forwards the event id, type and attributes from the payload unchanged to the
                    // statistics helper.
                    H5StatisticsPointsUtil.mtAnalysis(jumpParamBean.getEventId(), jumpParamBean.getType(), jumpParamBean.getAttributes());
                }
            }
        }

        @JavascriptInterface
        public void mtCallService(final String json) {
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy.
        releaseWebview(webview);
        super.onDestroy();
    }

    /**
     * 释放WebView
     *
     * @param webview
     */
    public void releaseWebview(WebView webview) {
        if (webview != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Pausing first stops page activity before the view is detached.
                webview.onPause();
            }
            try {
                webview.removeAllViews();
                ViewGroup parent = (ViewGroup) webview.getParent();
                if (parent != null) {
                    // Detaching from the parent first means destroy runs on a WebView outside the
                    // view hierarchy.
                    parent.removeView(webview);
                }
                AccessibilityManager accessibilityManager =
                        (AccessibilityManager) webview.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Clears the accessibility manager's private listener list through reflection, so
                // it no longer holds references to this WebView's listeners. Any failure here is
                // only logged, and destroy still runs.
                Field field = accessibilityManager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
                if (field != null) {
                    field.setAccessible(true);
                    List l = (List) field.get(accessibilityManager);
                    if (l != null) {
                        l.clear();
                    }
                }
            } catch (Exception e) {
                SDLogUtil.i("releaseWebview" + e.getMessage());
            }

            webview.destroy();
        }
    }
}
