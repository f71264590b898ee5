/*
 * Runs the app's three-tab home screen and the startup chain around it: a version check, an
 * optional update download and install, a privacy-policy popup, and then a notification-permission
 * prompt. Tab taps go from the bottom navigation to the presenter, and the setNavPosition view
 * callback records the current tab for status bar styling. Account SDK events arrive through
 * EventBus subscriptions, which are registered in onCreate and dropped in onDestroy. Login and
 * register results go through mtAccountOk to the presenter's token change, and the setUser
 * callback then stores the user and binds push and IM. A "dataString" extra holds a pending deep
 * link, which is opened through the scheme transfer activity or AppRouter.toPush.
 */
package com.renvozo.skin.doctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.renvozo.finance.MTFSDK;
import com.renvozo.finance.constants.LoginRequestListener;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.schemetransfer.MTSchemeTransfer;
import com.renvozo.schemetransfer.listener.InterceptSchemeListener;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.common.SkinProvider;
import com.renvozo.skin.doctor.data.db.DaoManager;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.event.IdentityEvent;
import com.renvozo.skin.doctor.data.event.UpdateEvent;
import com.renvozo.skin.doctor.data.event.UserEvent;
import com.renvozo.skin.doctor.data.model.MTUserInfo;
import com.renvozo.skin.doctor.data.model.MtAccountInfo;
import com.renvozo.skin.doctor.data.model.NoticeEventBean;
import com.renvozo.skin.doctor.data.model.UpdatePolicyBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.model.VersionInfoBean;
import com.renvozo.skin.doctor.presentation.home.AdvertisingActivity;
import com.renvozo.skin.doctor.presentation.home.MainContract;
import com.renvozo.skin.doctor.presentation.home.MainPresenter;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.widget.AppUpdateDialog;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.ui.widget.dialog.PermissionTipDialog;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;
import com.renvozo.skin.doctor.utils.IMUtil;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.SharedPreferencesUtils;
import com.renvozo.skin.doctor.utils.StatusBarUtil;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the MainContract view, so MainPresenter reaches the screen only through the overridden
 * callbacks below (showUpdate, setUser, setUserInfo, setBadge, setNavPosition, waiting).
 */
public class MainActivity extends BaseActivity<MainContract.Presenter> implements MainContract.View {

    /**
     * ButterKnife.bind in onCreate fills this and the two views below, so none of them may be used
     * before that call.
     */
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    /**
     * Unread-message bubble over the navigation bar, whose text and visibility are driven only by
     * setBadge.
     */
    @BindView(R.id.tv_bubble)
    TextView tvBubble;
    @BindView(R.id.main_viewpager)
    ViewPager mainViewpager;

    /**
     * Current tab index: 0 is the workroom, 1 is messages and 2 is mine, matching the mapping in
     * onCreate, onNewIntent and setNavPosition.
     */
    private int mCurrentIndex = 0;
    /**
     * Static flag read by setBarColor: while the workroom tab is shown, true selects colorPrimary
     * for the status bar and false leaves it transparent.
     */
    public static boolean isScrolled = false;

    /**
     * Forwards the tapped item id to the presenter's selectTab; returning true lets the navigation
     * view mark that item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            getPresenter().selectTab(item.getItemId());
            return true;
        }
    };
    FragmentManager fragmentManager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast, compared in
     * onKeyDown for the double-press exit.
     */
    private long exitTime = 0;
    /**
     * The update dialog, the downloaded file and the cancel flag below are shared between the UI
     * thread and the download thread started by downloadFile.
     */
    AppUpdateDialog updateDialog;
    File installFile;
    boolean isCancelUpdate = false;
    /**
     * Account SDK screen taken from the login or register event, which setUserInfo finishes once
     * user info has arrived.
     */
    Activity accountActivity;
    private Gson gson;
    /**
     * Profile name and description cached from account events, then copied onto the User in
     * setUser and in the "5000" notice.
     */
    String screenName;
    String description;
    /**
     * Kept from showUpdate so that the storage-permission result can start the download with the
     * same upgrade URL.
     */
    VersionInfoBean infoBean;
    public static int passStatus = 3;
    /**
     * Pending deep link from the launching intent; toMTF sets it to null after opening it, so an
     * "mtec" link is opened at most once.
     */
    String dataString;
    String flavor;
    PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        //打开MainActivity，关闭广告页
        AppManager.getInstance().finishActivity(AdvertisingActivity.class);
        // Gson is created before any event handler runs, since the notice, login and register
        // handlers parse JSON with it.
        gson = new Gson();
        // Registration must happen before the account SDK posts login or logout events, or those
        // events would be missed.
        EventBus.getDefault().register(this);
        dataString = getIntent().getStringExtra("dataString");
        mCurrentIndex = getIntent().getIntExtra("position" , 0);
        // A null tint list keeps the menu icons in their own drawable colors instead of tinting
        // them with the selection color.
        navigation.setItemIconTintList(null);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        fragmentManager = getSupportFragmentManager();
        getPresenter().start();
        // The wallet is primed from the existing account session only when a user is already
        // logged in; new logins do the same later in mtAccountOk.
        if (UserManager.getInstance().isLogin()){
            /* 初始化钱包 */
            initWallet();
            getPresenter().getUserInfo();
        }
        // The content container is set up before the selection below, because setSelectedItemId
        // fires the listener and so the presenter's selectTab.
        getPresenter().initContentContainer(fragmentManager, R.id.container);
        // Maps the launch position to a tab: 1 gives messages, 2 gives mine, and any other value
        // (0, a missing extra or 7) gives the workroom.
        navigation.setSelectedItemId(mCurrentIndex == 1 ? R.id.nav_message
                : mCurrentIndex == 2 ? R.id.nav_mine : R.id.nav_workroom);
        // The update check's result comes back through showUpdate, which goes on to toCheckOther
        // for the policy and notification prompts.
        getPresenter().checkUpdate(flavor);

        if (UserManager.getInstance().isLogin()){
            initUserData();
        }
        // A link starting with "mtec" is opened only when logged in; otherwise it stays in
        // dataString until mtAccountOk opens it after login, while any other link goes straight to
        // AppRouter.toPush.
        if (!TextUtils.isEmpty(dataString)){
            if (dataString.startsWith("mtec")){
                if (UserManager.getInstance().isLogin()){
                    toMTF();
                }
            }else{
                AppRouter.toPush(provideContext(),dataString);
            }
        }
    }

    /**
     * A zero count makes setBadge recount unread messages from the local database; push binding
     * runs only in the main process.
     */
    public void initUserData() {
        setBadge(0);
        if (isAppMainProcess()){
            bindData();
        }

    }


    @Override
    public MainContract.Presenter createPresenter() {
        return new MainPresenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        setBarColor();
    }

    /**
     * Called on resume and on each tab change, so the status bar always follows mCurrentIndex and
     * isScrolled.
     */
    public void setBarColor() {
        if (mCurrentIndex == 0) {
            StatusBarUtil.setStatusBarDarkTheme(this, false);
            if(isScrolled) {
                StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
            }else{
                // An alpha of zero makes the status bar fully transparent over the workroom
                // content.
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#00000000"));
            }
        } else {
            // Tabs other than the workroom always use the dark-theme flag on a transparent bar,
            // whatever isScrolled holds.
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this , Color.parseColor("#00000000"));
        }
    }

    @Override
    public void setNavPosition(int id) {
        switch (id) {
            case R.id.nav_message:
                mCurrentIndex = 1;
                break;
            case R.id.nav_workroom:
                mCurrentIndex = 0;
                break;
            case R.id.nav_mine:
                mCurrentIndex = 2;
                break;
            default:break;
        }
        setBarColor();
    }

    @Override
    public void showUpdate(VersionInfoBean infoBean) {
        if(infoBean == null || infoBean.getAppVersion().equals(infoBean.getAppNewVersion())) {
            toCheckOther();
        }else {
            this.infoBean = infoBean;
            // The dialog is attached to whatever activity AppManager reports as current, not
            // necessarily this one.
            updateDialog = new AppUpdateDialog(AppManager.getInstance().currentActivity(),
                    "版本更新", infoBean.getUpgradeIntro());
            if (updateDialog != null) {
                // Neither an outside touch nor the back key can close the dialog, so it only ends
                // through its buttons.
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setCancelable(false);
                // IsForced 1 hides the cancel button. 0 makes the left button dismiss the dialog
                // and continue to toCheckOther. Any other value sets neither.
                switch (infoBean.getIsForced()){
                    case 1://强制
                        updateDialog.setCancelGone();
                        break;
                    case 0://不强制
                        updateDialog.setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.dismiss();
                                toCheckOther();
                            }
                        });
                        break;
                }
                // Cancel always goes through updateCancel, which closes this activity, so
                // declining the update leaves the home screen.
                updateDialog.setCancleListener(vew -> updateCancel());
                updateDialog.setRightListener(vew -> updateRightBtn(infoBean));
                updateDialog.show();
            }
        }
    }

    /**
     * Setting the flag first lets a running download thread stop writing bytes and skip the
     * install step.
     */
    public void updateCancel() {
        isCancelUpdate = true;
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        AppManager.getInstance().finishActivity(MainActivity.class);
    }

    /**
     * With storage permission granted, the buttons are hidden and the download starts at once.
     * Without it, request code 10000 is raised and onRequestPermissionsResult resumes the download
     * later.
     */
    public void updateRightBtn(VersionInfoBean infoBean) {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (updateDialog != null) {
                updateDialog.setButtonGone();
            }
            downloadFile(infoBean.getUpgradeUrl());
        } else {
            /* user no permission require it */
            if (mPermissionTipDialog == null) {
                mPermissionTipDialog = new PermissionTipDialog(this);
            }
            mPermissionTipDialog.setData(R.string.dialog_permission_tip_storage_title
                    , R.string.dialog_permission_tip_storage_desc, true);
            ActivityCompat.requestPermissions(AppManager.getInstance().currentActivity()
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // The tip dialog is closed whatever the outcome, including an interrupted request.
        if (mPermissionTipDialog != null) {
            mPermissionTipDialog.dismiss();
        }
        // Any single denied result counts as no permission; an empty result array means the
        // request was interrupted and nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        // A single denied entry counts as a refusal; for example, results of {GRANTED, DENIED}
        // give false.
        boolean hasPermission = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        switch (requestCode) {
            // Code 10000 is the storage request raised in updateRightBtn.
            case 10000:
                if (!hasPermission) {
                    // On a denial, the user is sent to the app's system details page to grant
                    // storage permission by hand.
                    openAppDetails("更新APP需要存储空间权限”，请到 “权限” 中设置运行");
                } else {
                    if (updateDialog != null) {
                        updateDialog.setButtonGone();
                    }
                    // Uses the bean stored by showUpdate, since the callback carries no URL of its
                    // own.
                    downloadFile(infoBean.getUpgradeUrl());
                }
                break;
        }
    }

    @Override
    public void setUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null){
            ConsultCacheManager.setUserInfo( userInfoBean);
             Rxbus1.getInstance().post(userInfoBean);
        }
        if (null!=accountActivity)
           accountActivity.finish();
    }

    @Override
    public void setBadge(int count) {
        if (count == 0){
            if (UserManager.getInstance().isLogin()){
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    List<MessageItemBean> messageItemBeans = GreenDaoUtils.queryMessageItems(Long.parseLong(user.getImUserNo()));
                    if (messageItemBeans != null && messageItemBeans.size() > 0) {
                        for (MessageItemBean item : messageItemBeans
                        ) {
                            count += item.getCount();
                        }
                    }
                }
            }

        }
        // At zero the bubble is hidden, though its text is still set to "0" below.
        if (count == 0){
            tvBubble.setVisibility(View.GONE);
        } else {
            tvBubble.setVisibility(View.VISIBLE);
        }
        if (count > 99){
            tvBubble.setText("99+");
        }else {
            tvBubble.setText(String.valueOf(count));
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mCurrentIndex = intent.getIntExtra("position", 0);
        dataString = intent.getStringExtra("dataString");
        switch (mCurrentIndex) {
            case 0:
                /* 工作台 */
                navigation.setSelectedItemId(R.id.nav_workroom);
                break;
            case 1:
                /* 消息聊天 */
               navigation.setSelectedItemId(R.id.nav_message);
                break;
            case 2:
                /* 个人中心 */
                 navigation.setSelectedItemId(R.id.nav_mine);
                break;
            default:
                break;
        }
        // Unlike onCreate, any non-empty link here, including an "mtec" one, goes to
        // AppRouter.toPush.
        if (!TextUtils.isEmpty(dataString)){
            AppRouter.toPush(provideContext(),dataString);
        }
    }

    /**
     * Without a position extra, MainActivity falls back to 0, the workroom tab.
     */
    public static Intent newIntent(Context context, String dataString) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("dataString", dataString);
        return intent;
    }

    public static Intent newIntent(Context context,int position, String dataString) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("dataString", dataString);
        intent.putExtra("position", position);
        return intent;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                ToastUtil.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 检查手机推送权限设置是否打开
     * 未打开的话提示用户前往设置
     */
    private void checkSet() {
        // UpdateEvent(0) is posted every time, before the notification check, even when
        // notifications are already on.
        Rxbus1.getInstance().post(new UpdateEvent(0));
        if (!NotificationManagerCompat.from(AppContext.context()).areNotificationsEnabled()) {
            // The dialog is shown only when notifications are disabled; it cannot be cancelled
            // with back, so the user picks one of the two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setCancelable(false);
            builder.setMessage("为了不错过重要的消息通知，请您去设置允许通知权限");
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestNotificationPermission();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * Picks a settings screen by API level. 26 and up use EXTRA_APP_PACKAGE, 21 to 25 pass
     * "app_package" and "app_uid" extras, and 19 opens the app details page. Level 20 and anything
     * below 19 open nothing.
     */
    protected void requestNotificationPermission() {
        String pkg = getPackageName();
        if (Build.VERSION.SDK_INT >= 26) {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            startActivity(localIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= 21) {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra("app_package", pkg);
            localIntent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(localIntent);
        } else if (Build.VERSION.SDK_INT == 19) {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + pkg));
            startActivity(localIntent);
        }
    }

    /**
     * Downloads on a plain background thread to Pictures/mtskin_doctor.apk under external storage,
     * replacing any earlier file, then installs on the UI thread unless cancelled. Any IOException
     * shows a retry toast and is logged.
     */
    protected void downloadFile(String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String fileName = "mtskin_doctor.apk";
                    URL downloadUrl = new URL(url);
                    URLConnection conn = downloadUrl.openConnection();
                    // Only connecting is limited to 5 seconds; the read loop below has no timeout.
                    conn.setConnectTimeout(5000);
                    InputStream inputStream = conn.getInputStream();
                    String PATH = Environment.getExternalStorageDirectory() + "/Pictures";
                    File downloadDir = new File(PATH);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    installFile = new File(PATH, fileName);
                    // createNewFile returns false when the file already exists, and the
                    // FileOutputStream then truncates it anyway.
                    installFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(installFile);
                    BufferedInputStream bis = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[1024];
                    int len;
                    int total = 0;
                    double perSize = conn.getContentLength();
                    // Progress factor in percent per byte. With a content length of 2,000,000, per
                    // is 0.00005, so 1,000,000 bytes read give progress 50.
                    double per = 100 / perSize;
                    while ((len = bis.read(buffer)) != -1) {
                        // After cancellation, the loop still drains the stream but drops the
                        // bytes, and progress stops.
                        if(!isCancelUpdate) {
                            fos.write(buffer, 0, len);
                            total += len;
                            //计算当前进度
                            final int progress = (int) (total * per);
                            // Dialog updates must run on the UI thread, so each progress value is
                            // posted through runOnUiThread.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateDialog.setProgressbarValue(progress);
                                }
                            });
                        }
                    }
                    fos.close();
                    bis.close();
                    inputStream.close();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.dismiss();
                            // The dialog closes in both cases, but the install check runs only
                            // when the user did not cancel.
                            if(!isCancelUpdate) {
                                checkUnknownResource();
                            }
                        }
                    });

                } catch (IOException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("更新失败，请稍候重试");
                        }
                    });
                    SDLogUtil.e(e.getMessage());
                }
            }
        }.start();
    }

    private void checkUnknownResource() {
        // From API 26, installing needs the install-unknown-apps grant. Without it, a dialog leads
        // to the settings screen, whose result comes back as request 250.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b){
                installApk(installFile);
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance().currentActivity());
                builder.setTitle("温馨提示");
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInstallPermissionSettingActivity();
                    }
                });
                builder.create().show();
            }
        }else {
            installApk(installFile);
        }
    }

    /**
     * Returns silently when the file is missing. A package whose name or signing set differs from
     * this app gets only a failure toast. On success, the installer is started, then every
     * activity is finished and the process is killed, so the new version can replace it.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!file.isFile() || !file.exists())
            return;
        if (!isSignedLikeInstalledApp(file)) {
            ToastUtil.showToast("更新失败，请稍候重试");
            return;
        }

        // From API 24, file URIs cannot be shared, so a content URI from the app's file provider
        // is passed with a read grant.
        if (Build.VERSION.SDK_INT >= 24) { // 适配Android 7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(SkinProvider.getUriForFile(AppManager
                            .getInstance().currentActivity(),
                    "com.renvozo.skin.doctor.fileprovider", file),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);
        AppManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * True only when the archive has this app's package name and exactly the same set of
     * signatures as the installed app. Order does not matter because both sides become sets. Any
     * missing info, an empty signature list or a lookup failure gives false.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The result comes back to onActivityResult as request code 250.
     */
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 250);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 250:
                        //请求安装未知应用来源的返回
                        installApk(installFile);

                        break;
                }
                break;
        }
    }

    @Override
    public void cancelPermission() {
        super.cancelPermission();
        switch (infoBean.getIsForced()){
            case 1://强制
                AppManager.getInstance().finishActivity(MainActivity.class);
                break;
        }
        updateDialog.dismiss();
    }

    /**
     * webView的事件回调
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkLogoutEvent event) {
        walletLogout();
        if (event != null) {
            Activity activity = event.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        logout();
        event.logoutComplete(MainActivity.this);
    }

    private void logout() {
        // Push is unbound at once. The IM logout is asynchronous, and its callback resets the IM
        // login flags whether or not it succeeded.
        MeituPush.unbindUid();
        User user = UserManager.getInstance().getUser();
        if (user != null){
            try {
                new ReqLogout( Long.parseLong(user.getImUserNo())).request(new IMResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, Object requestInfo, Object errorInfo) {
                        StringUtils.isIMLoginSuccess(false);
                        StringUtils.isIMLoginLoading(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Local state is cleared after the IM request is sent, and the user is then routed to the
        // token-change screen.
        UserManager.getInstance().logout();
        ConsultCacheManager.deleteDoctor();
        AppRouter.toChangeTokenActivity(provideContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkNoticeEvent event) {
        if (event != null) {
            AccountSdkWebViewActivity activity = (AccountSdkWebViewActivity) event.getActivity();
            SDLogUtil.i(event.code + "AccountSdkNoticeEvent-----------------------------------------------" + event.data);
            switch (event.code) {
                case "1003":
                    NoticeEventBean eventBean = gson.fromJson(event.data, NoticeEventBean.class);
                    if (eventBean != null)
                        if ("identity".equals(eventBean.getType())) {
                            Rxbus1.getInstance().post(new IdentityEvent(1));//用户提交过，通过
                        } else if ("identity_revoke".equals(eventBean.getType())) {
                            Rxbus1.getInstance().post(new IdentityEvent(0));//用户提交过，未通过
                        } else {
                            Rxbus1.getInstance().post(new IdentityEvent(2));
                        }
                    break;
                case "1002":
                     Rxbus1.getInstance().post(new IdentityEvent(2));
                    break;
                case "5000":
                    if (!TextUtils.isEmpty(event.data)) {
                        MTUserInfo userInfo = gson.fromJson(event.data, MTUserInfo.class);
                        if (userInfo != null) {
                            // If the 5000 payload parses to null, the description and screenName
                            // from earlier events are kept and still written to the user.
                            description = userInfo.getDescription();
                            screenName = userInfo.getScreen_name();
                        }
                        User user = UserManager.getInstance().getUser();
                        if (user != null) {
                            user.setDescription(description);
                            user.setScreenName(screenName);
                            UserManager.getInstance().saveUser(user);
                            Rxbus1.getInstance().post(user);
                        }
                    }
                    break;
                case "5006":
                    logout();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyKickOut event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkActivityFinishEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so no event reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void UserEvent(UserEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                if (UserManager.getInstance().getUser() != null) {
                    UserManager.getInstance().logout();
                }
            }
        }
    }

    @Override
    public void waiting(int status) {
        switch (status) {
            case 4:
                //4 审核失败
                AppRouter.toAuthenticationResultActivity(provideContext(), 1);
                break;
            case 2:
                //2下线
                AppRouter.toAuthenticationResultActivity(provideContext(), 0);
                break;
            case 1:
            case 0:
                AppRouter.toPersonalInformationActivity(provideContext());

                break;
            default:
                break;
        }

    }

    /**
     * Binds the push channel to the logged-in user number and the analytics gid; logout unbinds
     * the user.
     */
    public void bindData() {
        MeituPush.bindUid(UserManager.getInstance().getUserNo());
        MeituPush.bindGID(Teemo.getGid());
    }


    /**
     * 登录成功返回的账户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkLoginSuccessEvent event) {
        if (event != null) {
            // The SDK screen is kept so setUserInfo can finish it once the user info has loaded.
            accountActivity = event.activity;
            mtAccountOk(event.data);
        } else
            ToastUtil.showToast("大账户登录异常请重新登录");
    }
    /*
     * 注销钱包
     */
    public void walletLogout(){
        MTFSDK.setUID("");
        MTFSDK.setAccessToken("");
        MTSchemeTransfer.getInstance().setInterceptSchemeListener(new InterceptSchemeListener() {
            @Override
            public boolean onInterceptScheme(Uri scheme) {
                return false;
            }
        });
    }

    /*
     * 初始化钱包
     */
    public void initWallet(){
       // Copies the current account user id and access token into the wallet SDK.
       MTFSDK.setUID(MTAccount.getUserId());
        /**
         * 获取token信息
         */
        MTFSDK.setAccessToken(MTAccount.getAccessToken());
        /**
         * token更新的监听，用于token过期时更新
         */
        MTFSDK.setLoginRequestListener(new LoginRequestListener() {
            @Override
            public void requestLogin(LoginFinishCallBack callBack) {
                callBack.finish(true);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkRegisterEvent event) {
        if (event != null) {
            accountActivity = event.activity;
            mtAccountOk(event.data);
        } else
            ToastUtil.showToast("大账户注册异常请重新登录");
    }



    /**
     * initWallet runs both before and after the token change. The profile fields are cached for
     * setUser, and a pending "mtec" link opens now that the account is ready. An empty response
     * only shows an error toast.
     */
    public void mtAccountOk(String responseObject) {
        if (!TextUtils.isEmpty(responseObject)) {
            initWallet();
            MtAccountInfo accountInfo = gson.fromJson(responseObject, MtAccountInfo.class);
            if (accountInfo != null) {
                MTUserInfo info = accountInfo.getUser();
                if (info != null) {
                    description = info.getDescription();
                    screenName = info.getScreen_name();
                }
                getPresenter().changeToken(accountInfo.getAccess_token());
            }
            initWallet();
            if (!TextUtils.isEmpty(dataString)&&dataString.startsWith("mtec")){
                toMTF();
            }
        } else
            ToastUtil.showToast("大账户登录异常请重新登录");

    }

    public void toMTF() {
        // dataString must be set before this call; it is cleared afterwards, so the same link is
        // not opened twice.
        Uri uri = Uri.parse(dataString);
        Intent intent = new Intent(provideContext() , DoctorSchemeTransferActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
        dataString = null;
    }

    @Override
    public void setUser(User user) {
        if (user != null) {
            user.setDescription(description);
            user.setScreenName(screenName);
            DaoManager.initDao(user.getUserPhone());
            SharedPreferencesUtils.putBoolean(provideContext() , "check" , true);
            UserManager.getInstance().saveUser(user);
            IMUtil.imNewLogin(user, provideContext() , "change");
            Rxbus1.getInstance().post(new UpdateEvent(0));
            initUserData();
        }
        getPresenter().getUserInfo();
    }
    /*
     * 是否显示隐私协议弹窗 更新完成后的走向
     */
    public void toCheckOther() {
        // An unset "showPolicy" flag means a first install and shows the first-install text. A set
        // flag with a stored version equal to the server's skips to checkSet, and a differing one
        // (stored "3", server "4") shows the updated text. Null versions become "", so two nulls
        // count as equal.
        boolean savePocVersionSame = true;
        boolean showPolicy = SharedPreferencesUtils.getBoolean(provideContext(), "showPolicy");
        if (showPolicy) {
            String savedPolicyVersion = SharedPreferencesUtils.getString(this, "SHARED_KEY_CURRENT_POLICY_VERSION");
            if (savedPolicyVersion == null) {
                savedPolicyVersion = "";
            }
            String serverVersion = ConsultCacheManager.getConfig().getAgreementVersion();
            if (serverVersion == null) {
                serverVersion = "";
            }
            savePocVersionSame = savedPolicyVersion.equals(serverVersion);
        }
        boolean isShowPolicy = !(showPolicy && savePocVersionSame);
        if (isShowPolicy) {
            // Posting to the navigation view delays showAtLocation until the view is attached,
            // since a popup cannot anchor to an unattached view.
            navigation.post(() -> {
                showWindow(showPolicy);
            });
        } else {
            checkSet();
        }
    }

    private void showWindow(boolean showPolicy) {
        // Skipped while finishing, because showing a popup on a closing window would fail.
        if (!isFinishing()) {
            MyPopTools myPopTools = new MyPopTools(C.POP_DOWNTOUP);
            mPopupWindow = myPopTools.getPopWindow(R.layout.activity_policy, this, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            // Dismissing the popup always continues the chain to checkSet, so the notification
            // prompt follows the policy popup.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    checkSet();
                }
            });
            View contentView = mPopupWindow.getContentView();
            TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
            TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_ok);
            TextView contentTx = (TextView) contentView.findViewById(R.id.tv_content);
            if (showPolicy) {
                updatePolicyTextUpdated(contentTx);
            } else {
                updatePolicyTextFirstInstall(contentTx);
            }
            confirmBtn.setOnClickListener(vew -> policyClick(1));
            cancelBtn.setOnClickListener(vew -> policyClick(0));
            fitPopupWindowOverStatusBar(mPopupWindow, true);
            mPopupWindow.showAtLocation(navigation, Gravity.TOP, 0, 0);
        }

    }

    /**
     * Declining (0) shows a toast and finishes without recording anything, so the popup returns
     * next launch. Accepting (1) records consent, starts the SDKs, closes the popup and stores the
     * server agreement version. toCheckOther then skips the popup until that version changes.
     */
    public void policyClick(int type) {
        if (type == 0) {
            ToastUtil.showToast("您需要点击同意才可继续使用健康助手医生版App哦~");
            finish();
            return;
        }
        if (1 == type) {
            AppContext.setIsAcceptPolicy(true, MainActivity.this);
            ((AppContext) getApplication()).initSdk();
        }

        // Dismissing fires the dismiss listener, which runs checkSet; the field is cleared so
        // later calls see no popup.
        if (!(mPopupWindow == null || !mPopupWindow.isShowing())) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        SharedPreferencesUtils.putBoolean(provideContext(), "showPolicy", true);
        String serverVersion = ConsultCacheManager.getConfig().getAgreementVersion();
        SharedPreferencesUtils.putString(provideContext(), "SHARED_KEY_CURRENT_POLICY_VERSION", serverVersion);
        //同意了本地隐私政策后，调用账户的接口取一下gid
        MTAccount.setGid(Teemo.getGid());
    }
    public void updatePolicyTextUpdated(TextView textView) {
        // Holds at most two {title, url} entries from upgradeContent. A bad entry leaves its slot
        // null, and entries from the third onward throw on the array index and are silently
        // dropped.
        UpdatePolicyBean[] beans = new UpdatePolicyBean[2];
        try {
            //解析需要更新的协议内容
            String upgradeContent = ConsultCacheManager.getConfig().getUpgradeContent();
            JSONArray jsonArray = new JSONArray(upgradeContent);
            for (int index = 0; index < jsonArray.length(); index++) {
                try {
                    JSONObject itemObj = jsonArray.getJSONObject(index);
                    beans[index] = new UpdatePolicyBean(itemObj.getString("title"), itemObj.getString("url"));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            Log.d("policy", " upgradeContent error = " + e);
        }
        UpdatePolicyBean titleBean1 = null;
        SpannableString spannableString1 = null;
        // An empty slot throws a NullPointerException here, which is caught and leaves the span
        // null, so that title is left out.
        try {
            titleBean1 = beans[0];
            String title = titleBean1.getTitle();
            spannableString1 = new SpannableString(title);
            setClickSpan(spannableString1, titleBean1.getUrl());
        } catch (Exception e) {

        }
        UpdatePolicyBean titleBean2 = null;
        SpannableString spannableString2 = null;
        try {
            titleBean2 = beans[1];
            String title = titleBean2.getTitle();
            spannableString2 = new SpannableString(title);
            setClickSpan(spannableString2, titleBean2.getUrl());

        } catch (Exception e) {

        }

        SpannableString ss1 = new SpannableString("欢迎使用健康助手，为了加强对您个人信息的保护，根据最新法律法规要求，我们更新了");
        SpannableString ss2 = new SpannableString("，");
        SpannableString ss3 = new SpannableString("请您仔细阅读并确认");
        SpannableString ss4 = new SpannableString("《医生与健康助手合作协议》");
        SpannableString ss5 = new SpannableString("《个人信息保护政策》");
        SpannableString ss6 = new SpannableString("（特别是加粗文字条款），我们将严格按照协议和政策内容使用和保护您的个人信息及合法权益，为您提供更好的服务。\n" +
                "未满18岁用户需征得监护人同意后使用。");
        setClickSpan(ss4, "https://legal.example/#/legal-info/doctor/user-agreement");
        setClickSpan(ss5, "https://legal.example/#/legal-info/doctor/privacy-policy");
        // The intro and trailing comma appear only when at least one title parsed. For example,
        // one entry gives intro + title1 + "，" before the fixed sentences, and none gives only the
        // fixed sentences.
        if (spannableString1 != null || spannableString2 != null) {
            textView.append(ss1);
            if (spannableString1 != null) {
                textView.append(spannableString1);
            }
            if (spannableString2 != null) {
                textView.append(spannableString2);
            }
            textView.append(ss2);
        }
        textView.append(ss3);
        textView.append(ss4);
        textView.append(ss5);
        textView.append(ss6);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the whole string one link that opens the given page in the app's web view, drawn in
     * basics_bright without an underline.
     */
    private void setClickSpan(SpannableString spannableString1, final String h5Url) {
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppRouter.toWebViewActivity(provideContext(), StringUtils.getWebViewBean(h5Url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.basics_bright));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shown on first install: fixed text with two links, the privacy policy followed by the
     * cooperation agreement.
     */
    public void updatePolicyTextFirstInstall(TextView textView) {
        SpannableString ss1 = new SpannableString("健康助手重视您的个人信息及隐私保护。为确保您的个人权益，在使用健康助手产品前，请务必仔细阅读充分理解");
        SpannableString ss2 = new SpannableString("《个人信息保护政策》");
        SpannableString ss3 = new SpannableString("与");
        SpannableString ss4 = new SpannableString("《医生与健康助手合作协议》");
        SpannableString ss5 = new SpannableString("，如您同意所列条款，请点击”同意”按钮，开始使用我们的产品和服务。");
        setClickSpan(ss2, "https://legal.example/#/legal-info/doctor/privacy-policy");
        setClickSpan(ss4, "https://legal.example/#/legal-info/doctor/user-agreement");
        textView.append(ss1);
        textView.append(ss2);
        textView.append(ss3);
        textView.append(ss4);
        textView.append(ss5);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
