/*
 * Splash screen that waits for four independent steps before it leaves. The steps are a fixed
 * countdown, a device registration (skipped when an id is already stored), a config fetch and a
 * permission step. Each finished step sets its flag and calls checkSplash(). Only when all four
 * flags are true does it ask the presenter for festival splash banners. The presenter's toMain()
 * then opens the advertising screen or the main screen and finishes this one. Deep-link or extra
 * data is collected into dataString in onCreate and forwarded to whichever screen opens next.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.db.DaoManager;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.BannerParam;
import com.renvozo.skin.doctor.data.model.CommonBean;
import com.renvozo.skin.doctor.data.model.RegisterDeviceBean;
import com.renvozo.skin.doctor.utils.ApplicationUtils;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.ShareManager;
import com.renvozo.skin.doctor.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity<SplashContract.Presenter> implements SplashContract.View {
    /**
     * Minimum splash time in milliseconds, passed to downTime(); the gate cannot open before it
     * elapses.
     */
    long time = 3000;
    CountDownTimer mCountDownTimer;
    private Gson gson;
    /**
     * Routing payload forwarded to the next screen; it stays null when no link or extra supplied
     * one.
     */
    String dataString;
    /**
     * The four gate flags checked together in checkSplash(); each is set once its step ends,
     * whether that step succeeded or failed.
     */
    private boolean isDownTimeFinish = false;
    private boolean isDeviceFinish = false;
    private boolean isConfigFinish = false;
    private boolean isPermissionFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ArrayList<>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initDao();
        SDLogUtil.i("-----------------------------------------skinDoctor");
        ShareManager.getInstance(provideContext()).getWXAPI();
        String action = getIntent().getAction();
        String scheme = getIntent().getScheme();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = getIntent().getData();
            if (data != null) {
                switch (scheme) {
                    case "mtskindoctor":
                        try {
                            // Link parameters may arrive percent-encoded, so the whole URI is
                            // decoded and re-parsed; if decoding throws, the original URI is
                            // parsed instead.
                            data = Uri.parse(URLDecoder.decode(data.toString(), "utf-8"));
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        parseUri(data);
                        break;
                    case "mtec.mtys":
                        // For this scheme the link is not parsed; its full string is forwarded as
                        // is.
                        dataString = data.toString();
                        break;
                    default:
                        break;
                }

            }
        } else {
            // When the activity was not opened by a VIEW intent, any payload comes in through the
            // "dataString" extra.
            dataString = getIntent().getStringExtra("dataString");
        }
        if ("huawei".equals(getResources().getString(R.string.pushkit_channel))) {
            // When the pushkit_channel resource equals this channel and the push SDK reports the
            // intent as a push message, the splash closes at once and none of the gate steps
            // start.
            boolean isPushMessage = MeituPush.handleIntent(getApplicationContext(), getIntent());
            if (isPushMessage) {
                finish();
                return;
            }

        }

        C.MESSAGEISINIT = false;
        // The presenter is started before the config request and the timer are begun.
        getPresenter().start();
        getPresenter().getConfig();
        downTime(time);
        // A stored device_id above zero means this device registered on an earlier launch, so the
        // device step counts as done straight away.
        long id = SharedPreferencesUtils.getLong(provideContext(), "device_id");
        if (id > 0) {
            isDeviceFinish = true;
            checkSplash();
        } else {
            regisgerDev();
        }
        // Called directly with code 0, so the permission flag is set during onCreate on this path.
        toOperate(0);

    }


    @Override
    public void toOperate(int code) {
        super.toOperate(code);
        // Marks the permission step done and re-checks the gate; the super call runs first.
        isPermissionFinish = true;
        checkSplash();
    }


    private void parseUri(Uri uri) {
        gson = new Gson();
        //获取路由
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            // Drops the leading slash, e.g. path "/consult" gives cmd "consult".
            path = path.substring(1, path.length());
            String uriString = uri.toString();
            // Everything after the first "?" is treated as a JSON object for BannerParam, not as
            // key=value pairs; if parsing throws, param stays null.
            int start = uriString.indexOf("?");
            String param = null;
            if (start >= 0) {
                param = uriString.substring(start + 1, uriString.length());
            }
            BannerBeanPush bannerBeanPush = new BannerBeanPush();
            bannerBeanPush.setCmd(path);
            BannerParam bannerParam = null;
            try {
                bannerParam = gson.fromJson(param, BannerParam.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            bannerBeanPush.setParam(bannerParam);
            // dataString becomes the JSON of a BannerBeanPush holding cmd and param, the same form
            // the next screen receives.
            dataString = gson.toJson(bannerBeanPush);
        }
    }


    public void regisgerDev() {
        String udid = ApplicationUtils.getSoleDeviceId(provideContext());
        // A null or blank device id is sent as "unknown" rather than left empty.
        if (udid == null || udid.trim().length() == 0) {
            udid = "unknown";
        }
        RegisterDeviceBean registerDeviceBean = new RegisterDeviceBean();
        registerDeviceBean.setPlatform("1");
        registerDeviceBean.setOsVersion("unknown");
        registerDeviceBean.setManufacturer("unknown");
        registerDeviceBean.setModel("unknown");
        registerDeviceBean.setUuidType("andd");
        registerDeviceBean.setUdid(udid);
        registerDeviceBean.setWidth(0);
        registerDeviceBean.setHeight(0);
        getPresenter().registerDevice(registerDeviceBean);
    }


    @Override
    public void cancelPermission() {
        super.cancelPermission();
        // Dismissing the permission request triggers device registration again.
        regisgerDev();
    }

    @Override
    public SplashContract.Presenter createPresenter() {
        return new SplashPresenter();
    }


    @Override
    public void saveDevice(CommonBean commonBean) {
        // A null bean means registration failed; the id is then not stored but the device flag is
        // still set, so the splash can move on.
        if (commonBean != null) {
            SharedPreferencesUtils.putLong(provideContext(), "device_id", commonBean.getId());
        }
        isDeviceFinish = true;
        checkSplash();
    }

    @Override
    public void setConfig() {
        isConfigFinish = true;
        checkSplash();
    }

    public void checkSplash() {
        // Each finished step calls this, and only the last one to finish passes the check. The
        // size is sent as "width,height", e.g. "1080,1920".
        if (isConfigFinish && isDeviceFinish && isPermissionFinish && isDownTimeFinish) {
            getPresenter().getFestivalSplash(ScreenUtil.getScreenWidth(provideContext()) + "," + ScreenUtil.getScreenHeight(provideContext()));
        }
    }


    @Override
    public void toMain(List<BannerBeanApi> listBanner) {
        // Only a non-empty banner list leads to the advertising screen; null or empty goes
        // straight to main.
        if (listBanner != null && listBanner.size() > 0) {
            AppRouter.toAdvertisingActivity(provideContext(), listBanner, dataString);
        } else {
            AppRouter.toMainActivity(provideContext(), dataString);
        }
        finish();
    }

    public void initDao() {
        //初始化数据库
        if (UserManager.getInstance().isLogin()) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                // The database is opened for the logged-in user's phone number; it is not opened
                // when logged out or when no user is stored.
                DaoManager.initDao(user.getUserPhone());
            }
        }
    }

    private void downTime(long time) {
        // Cancels any earlier timer first, so only one countdown can set the flag.
        closeDownTimer();
        // Ticks every 1000 ms but onTick does nothing; only onFinish matters, setting the
        // countdown flag after the full time.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isDownTimeFinish = true;
                checkSplash();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from calling checkSplash after the activity is destroyed.
        closeDownTimer();
    }

    public void closeDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
