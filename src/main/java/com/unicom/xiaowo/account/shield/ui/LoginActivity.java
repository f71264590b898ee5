/*
 * Shows a login authorization page that displays a phone number, a privacy agreement checkbox with
 * its text, and a login button, then reports the user's choice as a JSON string. onCreate picks
 * one of two modes: if c.e().b() returns a LoginPageConfig, a host-supplied layout is used and
 * views are found by the ids it holds; otherwise a built-in layout is loaded and every view is
 * sized, positioned and styled from the LoginThemeConfig from c.e().c(). initView runs initTitle,
 * initContent and initBottom in that order, then attaches the custom views for the chosen mode.
 * Tapping login with the box checked calls quickLogin, which starts the loading state and hands
 * the request result to the object from c.e().d(). The same object receives the cancel,
 * switch-account and failure results. A callback registered with f.a later stops the loading state
 * or closes the page.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.CustomInterface;
import com.unicom.xiaowo.account.shield.LoginPageConfig;
import com.unicom.xiaowo.account.shield.LoginRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.PrivacyItem;
import com.unicom.xiaowo.account.shield.c.c;
import com.unicom.xiaowo.account.shield.e.a;
import com.unicom.xiaowo.account.shield.e.b;
import com.unicom.xiaowo.account.shield.f.h;
import com.unicom.xiaowo.account.shield.f.j;
import com.unicom.xiaowo.account.shield.f.l;
import com.unicom.xiaowo.account.shield.f.n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Bound to the main looper, so startLoading and stopLoading can be called from any thread and
     * still change views only on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private CheckBox mCb_check;// 同意协议按钮
    private View mTv_switch;// 切换按钮
    private View mSubmitLayout;// 登录按钮布局
    private UnicomLoadingView mLoadingView;// 登录加载动画
    private Context mContext;// 上下文
    private LoginThemeConfig mLoginThemeConfig;// 配置文件
    private LoginPageConfig mLoginPageConfig;// 配置文件
    /**
     * Shared scratch field: each use reads a view's own params object, changes it and sets it back
     * on that view, so rules never leak between views.
     */
    private RelativeLayout.LayoutParams rlParams;// rl布局参数
    private LinearLayout.LayoutParams llParams;// ll布局参数
    private RelativeLayout mTitlelayout;// 标题栏容器
    private RelativeLayout mContentLayout;// 整个包裹布局
    private TextView mTv_number;// 号码view
    private TextView mTv_authProvider;// 认证服务提供商slogn
    private TextView mTv_agree;// 协议内容
    private View mImg_back;// 返回按钮
    /**
     * Set to true in onCreate only when c.e().b() returns a non-null LoginPageConfig. Nearly every
     * init method branches on it to choose config ids or built-in resource names.
     */
    private boolean useXml = false;// 是否是XML配置
    /**
     * Starts true; while it is true, back press sends a cancel result and onDestroy, onResume and
     * onStart do their work.
     */
    private boolean normalLoginMode = true;// 正常登录

    /**
     * Built-in layout only. Each entry of the map from c.e().h() is added to the title bar or
     * content layout, given a click listener and then announced through onShow. It needs
     * mTitlelayout and mContentLayout, so it must run after initTitle and initContent. A failing
     * entry, such as a null view, is caught on its own and the loop goes on to the next key.
     */
    private void bindView(final Context context) {
        try {

            if (useXml) {
                return;
            }

            final HashMap<String, LoginRegisterViewConfig> hashMap = c.e().h();

            // A null map means no custom views are registered, so nothing is added.
            if (hashMap == null) {
                return;
            }

            Set<String> set = hashMap.keySet();

            for (final String key : set) {

                try {

                    View view = hashMap.get(key).getView();

                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The entry is looked up by key when the click happens, not when the
                            // listener is made.
                            hashMap.get(key).getCustomInterface().onClick(context, v);

                        }

                    });

                    RelativeLayout layout = null;

                    // 1 表示标题栏
                    if (hashMap.get(key).getRootViewId() == 1) {
                        layout = mTitlelayout;
                    } else {
                        layout = mContentLayout;
                    }

                    // A view that already has a parent makes addView throw IllegalStateException;
                    // the per-entry catch skips only that view.
                    layout.addView(view);

                    // 注册view回调接口
                    hashMap.get(key).getCustomInterface().onShow(context, view);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检测Code过期时间
    private boolean checkCodeExpires() {

        long time = h.a();

        long delta = h.b() * 1000L;

        return System.currentTimeMillis() - time > delta;

    }

    /**
     * Returns j.a applied to a random UUID string, or "0" if that gives an empty string. If an
     * exception is thrown, it returns the initial "".
     */
    private String getPassword() {

        String password = "";

        try {

            password = j.a(UUID.randomUUID().toString());

            if (TextUtils.isEmpty(password)) {
                password = "0";
            }

        } catch (Exception e) {
        }

        return password;

    }


    // 初始化 底部登录协议
    private void initBottom() {

        try {

            if (useXml) {

                // 协议 是否同意
                mCb_check = (CheckBox) findViewById(mLoginPageConfig.getPrivacyCbId());

                // 协议 默认状态
                mCb_check.setChecked(mLoginPageConfig.getCheckState());

                mCb_check.setVisibility(View.VISIBLE);

                // 协议 是否同意回调

                if ((mLoginPageConfig.getLoginBtnBgForCheckboxOff() != null) && (mLoginPageConfig.getLoginBtnBgForCheckboxOn() != null)) {

                    mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {

                                mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginPageConfig.getLoginBtnBgForCheckboxOn()));

                            } else {

                                mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginPageConfig.getLoginBtnBgForCheckboxOff()));

                            }

                        }

                    });

                }

                // 协议 内容
                mTv_agree = (TextView) findViewById(mLoginPageConfig.getPrivacyTxtId());

                mTv_agree.setVisibility(View.VISIBLE);

                List<PrivacyItem> privacyItems = new ArrayList<>();

                // The fixed service terms item always goes first in the list, with index 0.
                PrivacyItem privacyItemNew = new PrivacyItem();

                // hasBookTitleMark decides whether the title is wrapped in 《》 marks.
                if (mLoginPageConfig.hasBookTitleMark()) {

                    privacyItemNew.setTitle("《联通统一认证服务条款》");

                } else {

                    privacyItemNew.setTitle("联通统一认证服务条款");

                }

                privacyItemNew.setLink("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");

                privacyItemNew.setIndex(0);

                // The fixed item takes the color of the first host item. With no host items it
                // falls back to 0xFF000000, which is opaque black in ARGB.
                if (mLoginPageConfig.getPrivacyList() != null && mLoginPageConfig.getPrivacyList().size() > 0) {

                    privacyItemNew.setColor(mLoginPageConfig.getPrivacyList().get(0).getColor());

                } else {

                    privacyItemNew.setColor(0xFF000000);

                }

                privacyItems.add(privacyItemNew);

                // Host items are appended after the fixed item. Collections.sort is stable, so a
                // host item that also uses index 0 stays after it. Example: host indexes 2 and 1
                // give the order fixed(0), host(1), host(2).
                if (mLoginPageConfig.getPrivacyList() != null && mLoginPageConfig.getPrivacyList().size() > 0) {

                    privacyItems.addAll(mLoginPageConfig.getPrivacyList());

                }

                // 排序

                Collections.sort(privacyItems, new Comparator<PrivacyItem>() {

                    public int compareByIndex(PrivacyItem o1, PrivacyItem o2) {
                        return o1.getIndex() - o2.getIndex();
                    }

                    @Override
                    public int compare(PrivacyItem o1, PrivacyItem o2) {
                        return compareByIndex(o1, o2);
                    }
                });

                // n.a receives the sorted list together with the page config.
                n.a(mContext, mTv_agree, privacyItems, mLoginPageConfig);

            } else {

                // layout
                LinearLayout ll_param = (LinearLayout) findViewById(b.a(mContext, "unicom_one_login_privacy_ll"));

                rlParams = (RelativeLayout.LayoutParams) ll_param.getLayoutParams();

                // Width and offsets from the theme go through a.b before being stored; height
                // always wraps content.
                rlParams.width = a.b(mLoginThemeConfig.getPrivacyLayoutWidth());

                rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // An X offset of 0 centers the block horizontally. Any other value becomes a left
                // margin instead.
                if (mLoginThemeConfig.getPrivacyOffsetX() == 0) {

                    rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                } else {

                    rlParams.addRule(RelativeLayout.ALIGN_LEFT);

                    rlParams.leftMargin = a.b(mLoginThemeConfig.getPrivacyOffsetX());

                }

                // A non-zero bottom offset wins: the block anchors to the parent bottom and
                // getPrivacyOffsetY is ignored. Example: OffsetY_B = 30 gives bottomMargin
                // a.b(30).
                if (mLoginThemeConfig.getPrivacyOffsetY_B() == 0) {

                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    rlParams.topMargin = a.b(mLoginThemeConfig.getPrivacyOffsetY());

                } else {

                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    rlParams.bottomMargin = a.b(mLoginThemeConfig.getPrivacyOffsetY_B());

                }

                ll_param.setLayoutParams(rlParams);

                // 协议 是否同意
                mCb_check = (CheckBox) findViewById(b.a(mContext, "unicom_one_login_check"));

                llParams = (LinearLayout.LayoutParams) mCb_check.getLayoutParams();
                llParams.width = a.b(mLoginThemeConfig.getPrivacyCheckBoxWidth());
                llParams.height = a.b(mLoginThemeConfig.getPrivacyCheckBoxHeight());

                mCb_check.setLayoutParams(llParams);

                // Each toggle swaps both the checkbox image (checked or unchecked) and the login
                // button image (normal or disabled).
                mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            mCb_check.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getCheckedImgPath()));

                            mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getLoginImgPath()));


                        } else {

                            mCb_check.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getUnCheckedImgPath()));

                            mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getLoginImgPathForDisableState()));


                        }

                    }

                });


                // The backgrounds are set explicitly as well, because setChecked does not call the
                // listener when the state does not change.
                if (mLoginThemeConfig.isPrivacyState()) {

                    // 协议 默认状态
                    mCb_check.setChecked(true);
                    mCb_check.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getCheckedImgPath()));


                } else {

                    mCb_check.setChecked(false);
                    mCb_check.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getUnCheckedImgPath()));

                }

                // 协议内容
                mTv_agree = (TextView) findViewById(b.a(mContext, "unicom_one_login_param_tv"));

                mTv_agree.setTextColor(mLoginThemeConfig.getBaseClauseColor());

                mTv_agree.setTextSize(mLoginThemeConfig.getPrivacyClausetextSize());

                String clauseTitle = "《联通统一认证服务条款》";

                if (!mLoginThemeConfig.hasBookTitleMark()) {
                    clauseTitle = "联通统一认证服务条款";
                }

                // Unlike the XML branch, only the fixed terms title and its link are passed, along
                // with the theme config.
                n.a(mTv_agree, clauseTitle, "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true", mLoginThemeConfig, mContext);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Finds the phone number view, brand slogan, login button, loading view and switch-account
     * view, and fills the number with h.c(). In built-in mode it also styles and positions each of
     * them and the logo. Both modes then attach the switch and login click listeners. An exception
     * anywhere, such as a missing view, skips everything after it, including those listeners.
     */
    private void initContent() {

        try {

            if (useXml) {

                // 号码标记
                mTv_number = (TextView) findViewById(mLoginPageConfig.getPhoneTxtId());

                mTv_number.setText(h.c());

                mTv_number.setVisibility(View.VISIBLE);

                mTv_authProvider = (TextView) findViewById(mLoginPageConfig.getBrandTxtId());

                // The brand view is optional in XML layouts. The number view and login button are
                // used without a null check.
                if (mTv_authProvider != null) {

                    mTv_authProvider.setText("认证服务由联通统一认证提供");

                    mTv_authProvider.setVisibility(View.VISIBLE);
                }

                // 登录按钮
                mSubmitLayout = findViewById(mLoginPageConfig.getLoginBtnId());

                mSubmitLayout.setVisibility(View.VISIBLE);

                // The starting button background follows getCheckState, using the same pair of
                // drawables the checkbox listener in initBottom swaps between.
                if ((mLoginPageConfig.getLoginBtnBgForCheckboxOff() != null) && (mLoginPageConfig.getLoginBtnBgForCheckboxOn() != null)) {

                    if (mLoginPageConfig.getCheckState()) {

                        mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginPageConfig.getLoginBtnBgForCheckboxOn()));

                    } else {

                        mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginPageConfig.getLoginBtnBgForCheckboxOff()));

                    }

                }

                // 登录按钮按钮LoadingView
                mLoadingView = (UnicomLoadingView) findViewById(mLoginPageConfig.getLoginLoadingId());

                // 其它方式
                mTv_switch = findViewById(mLoginPageConfig.getOtherLoginId());

            } else {

                // 图片背景布局
                RelativeLayout img_bg_layout = (RelativeLayout) findViewById(b.a(mContext, "unicom_one_login_bg_layout"));

                img_bg_layout.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getAuthBGImgPath()));

                // 包裹布局
                mContentLayout = (RelativeLayout) findViewById(b.a(mContext, "unicom_one_login_main_layout"));

                // 切换绑定
                mTv_switch = findViewById(b.a(mContext, "unicom_one_login_switch_tv"));

                // 号码标记
                mTv_number = (TextView) findViewById(b.a(mContext, "unicom_one_login_number_tv"));

                // 认证服务slogan
                mTv_authProvider = (TextView) findViewById(b.a(mContext, "unicom_one_login_login_tv"));

                // 登录按钮按钮LoadingView
                mLoadingView = (UnicomLoadingView) findViewById(b.a(mContext, "unicom_one_login_submit_iv"));

                mTv_number.setText(h.c());

                mTv_number.setTextColor(mLoginThemeConfig.getNumberColor());

                mTv_number.setTextSize(mLoginThemeConfig.getNumberSize());

                mTv_number.setTypeface(mLoginThemeConfig.getNumberViewTypeface());

                rlParams = (RelativeLayout.LayoutParams) mTv_number.getLayoutParams();

                rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // 设置位置和宽高
                if (mLoginThemeConfig.getNumFieldOffsetX() == 0) {

                    if (mLoginThemeConfig.getNumFieldOffsetY_B() == 0) {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        rlParams.topMargin = a.b(mLoginThemeConfig.getNumFieldOffsetY());

                    } else {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlParams.bottomMargin = a.b(mLoginThemeConfig.getNumFieldOffsetY_B());

                    }

                } else {

                    rlParams.leftMargin = a.b(mLoginThemeConfig.getNumFieldOffsetX());

                    if (mLoginThemeConfig.getNumFieldOffsetY_B() == 0) {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        rlParams.topMargin = a.b(mLoginThemeConfig.getNumFieldOffsetY());

                    } else {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlParams.bottomMargin = a.b(mLoginThemeConfig.getNumFieldOffsetY_B());

                    }

                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                }

                mTv_number.setLayoutParams(rlParams);

                // 认证服务提供商

                mTv_authProvider.setTextColor(mLoginThemeConfig.getSloganColor());

                mTv_authProvider.setTextSize(mLoginThemeConfig.getSloganSize());

                mTv_authProvider.setTypeface(mLoginThemeConfig.getSloganViewTypeface());

                mTv_authProvider.setText("认证服务由联通统一认证提供");

                rlParams = (RelativeLayout.LayoutParams) mTv_authProvider.getLayoutParams();

                rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // 设置位置和宽高
                if (mLoginThemeConfig.getSloganOffsetX() == 0) {

                    if (mLoginThemeConfig.getSloganOffsetY_B() == 0) {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        rlParams.topMargin = a.b(mLoginThemeConfig.getSloganOffsetY());

                    } else {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlParams.bottomMargin = a.b(mLoginThemeConfig.getSloganOffsetY_B());

                    }

                } else {

                    rlParams.leftMargin = a.b(mLoginThemeConfig.getSloganOffsetX());

                    if (mLoginThemeConfig.getSloganOffsetY_B() == 0) {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        rlParams.topMargin = a.b(mLoginThemeConfig.getSloganOffsetY());

                    } else {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlParams.bottomMargin = a.b(mLoginThemeConfig.getSloganOffsetY_B());

                    }

                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                }

                mTv_authProvider.setLayoutParams(rlParams);

                // 登录按钮
                mSubmitLayout = (RelativeLayout) findViewById(b.a(mContext, "unicom_one_login_submit_layout"));

                // The starting button image matches the default checkbox state that initBottom
                // applies from isPrivacyState.
                if (mLoginThemeConfig.isPrivacyState()) {

                    mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getLoginImgPath()));

                } else {

                    mSubmitLayout.setBackgroundResource(b.c(mContext, mLoginThemeConfig.getLoginImgPathForDisableState()));

                }

                // 设置位置和宽高
                rlParams = (RelativeLayout.LayoutParams) mSubmitLayout.getLayoutParams();

                rlParams.width = a.b(mLoginThemeConfig.getLogBtnWidth());

                rlParams.height = a.b(mLoginThemeConfig.getLogBtnHeight());

                // Unlike the text views, the button is centered horizontally when its X offset is
                // 0.
                if (mLoginThemeConfig.getLogBtnOffsetX() == 0) {

                    rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    if (mLoginThemeConfig.getLogBtnOffsetY_B() == 0) {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        rlParams.topMargin = a.b(mLoginThemeConfig.getLogBtnOffsetY());

                    } else {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlParams.bottomMargin = a.b(mLoginThemeConfig.getLogBtnOffsetY_B());

                    }

                } else {

                    rlParams.leftMargin = a.b(mLoginThemeConfig.getLogBtnOffsetX());

                    if (mLoginThemeConfig.getLogBtnOffsetY_B() == 0) {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        rlParams.topMargin = a.b(mLoginThemeConfig.getLogBtnOffsetY());

                    } else {

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlParams.bottomMargin = a.b(mLoginThemeConfig.getLogBtnOffsetY_B());

                    }

                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                }

                mSubmitLayout.setLayoutParams(rlParams);

                // loadingView

                mLoadingView.setImageResource(b.c(mContext, mLoginThemeConfig.getLoadingView()));

                // Only the width, height and right margin of the loading view come from the theme;
                // its position comes from the layout resource.
                rlParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();

                rlParams.width = a.b(mLoginThemeConfig.getLoadingViewWidth());

                rlParams.rightMargin = a.b(mLoginThemeConfig.getLoadingViewOffsetRight());

                rlParams.height = a.b(mLoginThemeConfig.getLoadingViewHeight());

                mLoadingView.setLayoutParams(rlParams);

                // logo
                ImageView img_logo = (ImageView) findViewById(b.a(mContext, "unicom_one_login_logo"));

                // logo图标显示
                if (mLoginThemeConfig.isLogoHidden()) {

                    img_logo.setVisibility(View.INVISIBLE);

                } else {

                    img_logo.setImageResource(b.c(mContext, mLoginThemeConfig.getLogoImgPath()));

                    rlParams = (RelativeLayout.LayoutParams) img_logo.getLayoutParams();

                    rlParams.width = a.b(mLoginThemeConfig.getLogoWidthDip());

                    rlParams.height = a.b(mLoginThemeConfig.getLogoHeightDip());

                    if (mLoginThemeConfig.getLogoOffsetX() == 0) {

                        if (mLoginThemeConfig.getLogoOffsetY_B() == 0) {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            rlParams.topMargin = a.b(mLoginThemeConfig.getLogoOffsetY());

                        } else {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                            rlParams.bottomMargin = a.b(mLoginThemeConfig.getLogoOffsetY_B());

                        }

                    } else {

                        rlParams.leftMargin = a.b(mLoginThemeConfig.getLogoOffsetX());

                        if (mLoginThemeConfig.getLogoOffsetY_B() == 0) {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            rlParams.topMargin = a.b(mLoginThemeConfig.getLogoOffsetY());

                        } else {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                            rlParams.bottomMargin = a.b(mLoginThemeConfig.getLogoOffsetY_B());

                        }

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    }

                    img_logo.setLayoutParams(rlParams);

                }

                // 切换账号
                ((TextView) mTv_switch).setTextColor(mLoginThemeConfig.getSwitchColor());

                ((TextView) mTv_switch).setText(mLoginThemeConfig.getSwitchText());

                ((TextView) mTv_switch).setTextSize(mLoginThemeConfig.getSwitchSize());

                ((TextView) mTv_switch).setTypeface(mLoginThemeConfig.getSwitchViewTypeface());


                // The text is styled before this check, so a hidden switch view is still fully
                // configured.
                if (mLoginThemeConfig.isSwitchAccHidden()) {

                    mTv_switch.setVisibility(View.INVISIBLE);

                } else {

                    rlParams = (RelativeLayout.LayoutParams) mTv_switch.getLayoutParams();

                    rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (mLoginThemeConfig.getSwitchOffsetX() == 0) {

                        if (mLoginThemeConfig.getSwitchOffsetY_B() == 0) {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            rlParams.topMargin = a.b(mLoginThemeConfig.getSwitchAccOffsetY());

                        } else {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                            rlParams.bottomMargin = a.b(mLoginThemeConfig.getSwitchOffsetY_B());

                        }

                    } else {

                        rlParams.leftMargin = a.b(mLoginThemeConfig.getSwitchOffsetX());

                        if (mLoginThemeConfig.getSwitchOffsetY_B() == 0) {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            rlParams.topMargin = a.b(mLoginThemeConfig.getSwitchAccOffsetY());

                        } else {

                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                            rlParams.bottomMargin = a.b(mLoginThemeConfig.getSwitchOffsetY_B());

                        }

                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    }

                    mTv_switch.setLayoutParams(rlParams);

                }

                // The label inside the login button is a separate TextView, styled here from the
                // theme.
                TextView tips = (TextView) findViewById(b.a(mContext, "unicom_one_login_submit_tv"));

                tips.setText(mLoginThemeConfig.getLoginButtonText());

                tips.setTextColor(mLoginThemeConfig.getLoginButtonColor());

                tips.setTextSize(mLoginThemeConfig.getLogBtnTextSize());

                tips.setTypeface(mLoginThemeConfig.getLogBtnTextViewTypeface());

            }

            // The switch listener is attached in both modes, but only when that view exists, since
            // XML layouts may leave it out.
            if (mTv_switch != null) {

                mTv_switch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        sendSwitchAccount();

                    }
                });

            }

            // Login tap flow. If the checkbox is unchecked, l.a gets the toast text for the
            // current mode. If h.g() is true, code 10007 is reported and no request starts.
            // Otherwise quickLogin runs.
            mSubmitLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!mCb_check.isChecked()) {

                        String toastTip = null;

                        if (useXml) {

                            toastTip = mLoginPageConfig.getPrivacyUnCheckedToastText();

                        } else {

                            toastTip = mLoginThemeConfig.getPrivacyUnCheckedToastText();

                        }

                        l.a(mContext, toastTip);

                    } else {

                        if (h.g()) {

                            sendFail(10007, "预取号过期");

                        } else {


                            quickLogin(mContext);

                        }

                    }

                }

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * 加载标题栏
     */
    private void initTitle() {

        try {

            if (useXml) {

                // 返回按钮
                mImg_back = findViewById(mLoginPageConfig.getNavGobackId());

            } else {

                // 导航栏
                mTitlelayout = (RelativeLayout) findViewById(b.a(mContext, "unicom_one_login_nav_layout"));

                // When the nav bar is gone, mTitlelayout is still assigned, so bindView still adds
                // root id 1 views to it, hidden with it.
                if (mLoginThemeConfig.isAuthNavGone()) {

                    mTitlelayout.setVisibility(View.GONE);

                } else {

                    mTitlelayout.setBackgroundColor(mLoginThemeConfig.getNavColor());

                    if (mLoginThemeConfig.isAuthNavTransparent()) {

                        // Alpha 0 on the background drawable makes the bar transparent while the
                        // nav color stays set.
                        mTitlelayout.getBackground().setAlpha(0);

                    }

                    ViewGroup.LayoutParams lp = mTitlelayout.getLayoutParams();

                    lp.height = a.b(mLoginThemeConfig.getAuthNavHeight());

                    mTitlelayout.setLayoutParams(lp);
                }

                mImg_back = (ImageButton) findViewById(b.a(mContext, "unicom_one_login_nav_iv"));

                // The transparent background leaves only the return image visible on the button.
                mImg_back.setBackgroundColor(Color.TRANSPARENT);

                if (mLoginThemeConfig.isNavReturnImgHidden()) {

                    mImg_back.setVisibility(View.INVISIBLE);

                } else {

                    rlParams = (RelativeLayout.LayoutParams) mImg_back.getLayoutParams();

                    rlParams.width = a.b(mLoginThemeConfig.getReturnImgWidth());

                    rlParams.height = a.b(mLoginThemeConfig.getReturnImgHeight());

                    rlParams.leftMargin = a.b(mLoginThemeConfig.getReturnImgOffsetX());

                    rlParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    mImg_back.setLayoutParams(rlParams);

                    ((ImageButton) mImg_back).setImageResource(b.c(mContext, mLoginThemeConfig.getNavReturnImgPath()));

                }

                TextView typeName = (TextView) findViewById(b.a(mContext, "unicom_one_login_nav_title"));

                typeName.setText(mLoginThemeConfig.getNavText());

                typeName.setTextColor(mLoginThemeConfig.getNavTextColor());

                typeName.setTextSize(mLoginThemeConfig.getNavTextSize());

                typeName.setTypeface(mLoginThemeConfig.getNavTextTypeface());

            }

            if (mImg_back != null) {

                mImg_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        sendCancel();

                    }

                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The order matters: initBottom uses mSubmitLayout from initContent, and bindView needs the
     * layouts found by initTitle and initContent. XML mode wires the config's custom views;
     * built-in mode adds the registered custom views.
     */
    private void initView() {

        initTitle();

        initContent();

        initBottom();

        if (useXml) {

            setViewClickListener();

        } else {

            bindView(mContext);

        }

    }

    // 自定义视图显示回调（xml资源）
    private void onCustomViewShowEvent() {

        try {

            SparseArray<CustomInterface> viewArray = (SparseArray<CustomInterface>) mLoginPageConfig.getViewArray();

            for (int i = 0; i < viewArray.size(); i++) {

                int id = viewArray.keyAt(i);

                if (id != mLoginPageConfig.getLoginBtnId() && id != mLoginPageConfig.getPrivacyTxtId() && id != mLoginPageConfig.getPhoneTxtId() && id != mLoginPageConfig.getPrivacyCbId()) {
                    final CustomInterface listener = viewArray.valueAt(i);

                    if (id != 0 && listener != null) {

                        View view = findViewById(id);

                        if (view != null) {

                            listener.onShow(this, view);

                        }

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order: loading state first, then the host's onUserClickLoginBtn if an object is set, then
     * the request through c.a. The request's result string goes unchanged to sendTokenResult. The
     * loading state is cleared only when the f.a callback registered in onCreate calls b().
     */
    private void quickLogin(final Context context) {

        try {

            startLoading();

            if (c.e().a() != null) {

                c.e().a().onUserClickLoginBtn(context);

            }

            new com.unicom.xiaowo.account.shield.c.a().a(context, new com.unicom.xiaowo.account.shield.c.a.a_2() {

                @Override
                public void a(String result) {

                    sendTokenResult(result);

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors bindView, using the same root id rule, and runs from onDestroy. Detaching matters
     * because the views live in the map from c.e().h(), and addView throws for a view that still
     * has a parent.
     */
    private void removeView(final Context context) {

        try {

            if (useXml) {
                return;
            }

            final HashMap<String, LoginRegisterViewConfig> hashMap = c.e().h();

            if (hashMap == null) {
                return;
            }

            Set<String> set = hashMap.keySet();

            for (final String key : set) {

                try {

                    View view = hashMap.get(key).getView();

                    RelativeLayout layout = null;

                    // 1 表示标题栏
                    if (hashMap.get(key).getRootViewId() == 1) {

                        layout = mTitlelayout;

                    } else {

                        layout = mContentLayout;

                    }

                    layout.removeView(view);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports {"resultCode":2,"resultMsg":"取消登录","resultData":"","operatorType":"CU"} to the
     * object from c.e().d(). Nothing is sent if it is null. Unlike sendFail, no traceId key is
     * added.
     */
    private void sendCancel() {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("resultCode", 2);

            jsonObject.put("resultMsg", "取消登录");

            jsonObject.put("resultData", "");

            jsonObject.put("operatorType", "CU");

            if (c.e().d() != null) {

                c.e().d().onResult(jsonObject.toString());

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Same shape as sendCancel plus an empty traceId. From the login button it is called with
     * 10007 when h.g() is true.
     */
    private void sendFail(int code, String msg) {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("resultCode", code);

            jsonObject.put("resultMsg", msg);

            jsonObject.put("resultData", "");

            jsonObject.put("traceId", "");

            jsonObject.put("operatorType", "CU");

            if (c.e().d() != null) {

                c.e().d().onResult(jsonObject.toString());

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Same shape as sendCancel with resultCode 3, sent when the switch-account view is tapped.
     */
    private void sendSwitchAccount() {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("resultCode", 3);

            jsonObject.put("resultMsg", "切换账号");

            jsonObject.put("resultData", "");

            jsonObject.put("operatorType", "CU");

            if (c.e().d() != null) {

                c.e().d().onResult(jsonObject.toString());

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Passes the request's result string on unchanged; nothing is parsed or wrapped here.
     */
    private void sendTokenResult(String result) {

        try {

            if (c.e().d() != null) {

                c.e().d().onResult(result);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Uses the same id filter as onCustomViewShowEvent. findViewById is not null-checked, so an id
     * missing from the layout throws, and the outer catch stops the loop; later entries get no
     * click listener.
     */
    private void setViewClickListener() {

        try {

            SparseArray<CustomInterface> viewArray = (SparseArray<CustomInterface>) mLoginPageConfig.getViewArray();

            for (int i = 0; i < viewArray.size(); i++) {

                int id = viewArray.keyAt(i);

                if (id != mLoginPageConfig.getLoginBtnId() && id != mLoginPageConfig.getPrivacyTxtId() && id != mLoginPageConfig.getPhoneTxtId() && id != mLoginPageConfig.getPrivacyCbId()) {

                    final CustomInterface listener = viewArray.valueAt(i);

                    if (id != 0 && listener != null) {

                        findViewById(id).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                listener.onClick(LoginActivity.this, v);

                            }

                        });

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 开始登录加载
    private void startLoading() {

        if (c.e().a() != null) {
            return;
        }

        try {

            uiHandler.post(new Runnable() {


                @Override
                public void run() {

                    if (mLoadingView != null) {
                        mLoadingView.startAnimation();
                    }

                    if (mCb_check != null) {
                        mCb_check.setEnabled(false);
                    }

                    if (mTv_switch != null) {
                        mTv_switch.setEnabled(false);
                    }

                    if (mTv_agree != null) {
                        mTv_agree.setEnabled(false);
                    }

                    if (mSubmitLayout != null) {
                        mSubmitLayout.setEnabled(false);
                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 停止登录加载（登录完成）
    private void stopLoading() {

        if (c.e().a() != null) {
            return;
        }

        try {

            uiHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (mLoadingView != null) {
                        mLoadingView.stopAnimation();
                    }

                    if (mCb_check != null) {
                        mCb_check.setEnabled(true);
                    }

                    if (mTv_switch != null) {
                        mTv_switch.setEnabled(true);
                    }

                    if (mTv_agree != null) {
                        mTv_agree.setEnabled(true);
                    }
                    if (mSubmitLayout != null) {
                        mSubmitLayout.setEnabled(true);
                    }

                }

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Reports a cancel result before super.onBackPressed closes the activity.
     */
    @Override
    public void onBackPressed() {

        if (normalLoginMode) {

            sendCancel();

        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;

        // The translucent flags are set before the layout is set; onStart sets them again and may
        // clear them per the configured colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

        this.mLoginPageConfig = c.e().b();

        this.mLoginThemeConfig = c.e().c();

        // A non-null page config alone selects XML mode. The theme config is read either way, but
        // is used only in built-in mode.
        if (mLoginPageConfig != null) {

            useXml = true;

        }

        // XML mode uses the host's layout id; built-in mode looks up the layout by resource name
        // through b.b.
        setContentView(useXml ? mLoginPageConfig.getAuthLayoutId() : b.b(mContext, "unicom_activity_one_login"));

        initView();

        // 授权页关闭及停止加载回调
        com.unicom.xiaowo.account.shield.f.a.a().a(new com.unicom.xiaowo.account.shield.f.a.a_2() {

            @Override
            public void b() {

                stopLoading();

            }

            @Override
            public void a() {

                finish();

                String out = null;

                // A non-null mLoginPageConfig means XML mode, so these branches match useXml.
                if (mLoginPageConfig != null) {

                    out = mLoginPageConfig.getAuthPageActOut();

                } else {

                    out = mLoginThemeConfig.getAuthPageActOut();

                }

                String in = null;

                if (mLoginPageConfig != null) {

                    in = mLoginPageConfig.getActivityIn();

                } else {

                    in = mLoginThemeConfig.getActivityIn();

                }

                if (!TextUtils.isEmpty(out) && !TextUtils.isEmpty(in)) {

                    overridePendingTransition(b.d(LoginActivity.this, in), b.d(LoginActivity.this, out));

                }

            }

        });

    }

    /**
     * Detaches the custom views, calls c.e().i() and stops the animation. Exceptions are swallowed
     * so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {

        if (normalLoginMode) {

            try {

                removeView(mContext);

                c.e().i();

                if (mLoadingView != null) {
                    mLoadingView.stopAnimation();
                }

            } catch (Exception e) {
            }

        }

        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    /**
     * Calls n.a with the config for the current mode and null for the other. In XML mode it then
     * fires onShow for the custom views on every resume.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (normalLoginMode) {

            if (useXml) {

                n.a(this, null, mLoginPageConfig);

            } else {

                n.a(this, mLoginThemeConfig, null);

            }

            if (useXml) {

                onCustomViewShowEvent();
            }

        }

    }

    /**
     * Runs on every start. A status or navigation bar color of 0 keeps that bar translucent. A
     * non-zero color clears the matching translucent flag, enables drawing system bar backgrounds
     * and sets the color.
     */
    @Override
    protected void onStart() {

        super.onStart();

        if (normalLoginMode) {

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                    int statusBarColor = 0;
                    if (useXml) {
                        statusBarColor = mLoginPageConfig.getStatusBarColor();
                    } else {
                        statusBarColor = mLoginThemeConfig.getStatusBarColor();
                    }
                    if (statusBarColor != 0) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().setStatusBarColor(statusBarColor);
                    }

                    int navigationBarColor = 0;
                    if (useXml) {
                        navigationBarColor = mLoginPageConfig.getNavigationBarColor();
                    } else {
                        navigationBarColor = mLoginThemeConfig.getNavigationBarColor();
                    }
                    if (navigationBarColor != 0) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        getWindow().setNavigationBarColor(navigationBarColor);
                    }
                }

                // The light flag gives dark status bar icons. setSystemUiVisibility replaces all
                // flags, so the non-light branch resets them to SYSTEM_UI_FLAG_VISIBLE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean isLightColor = false;
                    if (useXml) {
                        isLightColor = mLoginPageConfig.isLightColor();
                    } else {
                        isLightColor = mLoginThemeConfig.isLightColor();
                    }

                    if (isLightColor) {
                        getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
            }

        }

    }

}
