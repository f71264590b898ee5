/*
 * Shows the ads passed in its intent as a full-screen banner, then opens the main screen. onCreate
 * reads the ad list and a forwarded string. A null or empty list goes straight to toNext;
 * otherwise setBanner fills the banner and starts a countdown, but only when there is a single ad.
 * The screen leaves when the countdown ends, when skip is tapped, or when an ad with a command is
 * clicked, and each path opens the main activity and finishes.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.BannerParam;
import com.renvozo.skin.doctor.ui.widget.banner.views.BannerViewPager;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingActivity extends AppCompatActivity {

    @BindView(R.id.iv_imageview)
    ImageView ivImageview;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    CountDownTimer mCountDownTimer;

    int advSize = 0;//广告数量
    List<BannerBeanApi> data;
    @BindView(R.id.banner)
    BannerViewPager banner;

    long duringTime2 = 3;
    /**
     * Forwarded unchanged to the main activity by toNext; a banner click sends its own JSON
     * instead.
     */
    String dataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertising);
        ButterKnife.bind(this);
        data = getIntent().getParcelableArrayListExtra("festivalSplash");
        dataString = getIntent().getStringExtra("dataString");
        if (null != data && data.size() > 0) {
            setBanner(data);
        } else {
            toNext();
        }


    }

    public void setBanner(List<BannerBeanApi> data) {
        if (null != data && data.size() > 0) {
            List<String> list = new ArrayList<>();
            for (BannerBeanApi b : data) {
                list.add(b.getImageUrl());
            }
            advSize = data.size();
            banner.initBanner(list, false, false, 0).setIndicatoShow(advSize > 1).addPointMargin(5).addPointBottom(10).finishConfig().addBannerListener(new BannerViewPager.OnClickBannerListener() {
                @Override
                public void onBannerClick(int position) {
                    // A click passes only for an in-range position, a non-null item and a
                    // non-empty command. The command and its param then go to the main activity as
                    // BannerBeanPush JSON; the param is parsed from JSON, or is null when its
                    // string is empty.
                    if (null != data && position < data.size()) {
                        BannerBeanApi bean = data.get(position);
                        if (null != bean) {
                            BannerBeanPush bp = new BannerBeanPush();
                            if (!TextUtils.isEmpty(bean.getCmd())) {
                                bp.setCmd(bean.getCmd());
                                String param = bean.getParam();
                                BannerParam bannerParam = !TextUtils.isEmpty(param) ? new Gson().fromJson(param, BannerParam.class) : null;
                                bp.setParam(bannerParam);
                                AppRouter.toMainActivity(AdvertisingActivity.this, new Gson().toJson(bp));
                                finish();
                            }

                        }
                    }
                }
            });
            // With several ads no timer runs, so only skip or a click leaves. The ad's own
            // duration overrides the default of 3 seconds. One second is added because ticks floor
            // the remaining time: a duration of 5 gives 6000 ms, and the first tick at about 5999
            // ms shows 5999 / 1000 = 5.
            if (advSize == 1) {
                BannerBeanApi advDomain = data.get(0);
                int time = 3;
                if (null != advDomain && null != advDomain.getDuringTime()) {
                    time = advDomain.getDuringTime();
                }
                downTime((time + 1) * 1000);
            }
        }
    }


    public static Intent newIntent(Context context, List<BannerBeanApi> data, String dataString) {
        Intent intent = new Intent(context, AdvertisingActivity.class);
        // data is cast to ArrayList, so callers must pass an ArrayList or null.
        intent.putParcelableArrayListExtra("festivalSplash", (ArrayList<? extends Parcelable>) data);
        intent.putExtra("dataString", dataString);
        return intent;
    }


    @OnClick({R.id.iv_imageview, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the image does nothing; only the skip label leaves the screen.
            case R.id.iv_imageview:
                break;
            case R.id.tv_skip:
                toNext();
                break;
        }
    }

    public void toNext() {
        AppRouter.toMainActivity(this, dataString);
        finish();
    }

    private void downTime(long countDownTime) {
        // Cancels any running timer first so two countdowns never both call toNext.
        closeDownTimer();
        mCountDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                duringTime2 = millisUntilFinished / 1000;
                tvSkip.setText(StringUtils.joinString(String.valueOf(duringTime2), "s | 跳过 "));
            }

            @Override
            public void onFinish() {
                toNext();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from opening the main activity after this screen is
        // destroyed.
        closeDownTimer();
    }

    /**
     * 取消定时器
     */
    public void closeDownTimer() {
        // Nulling the field makes further calls no-ops.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
