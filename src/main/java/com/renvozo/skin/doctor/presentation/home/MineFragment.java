/*
 * Shows the doctor's profile page: name, description, avatar and a certification status label,
 * built from the cached UserInfoBean merged with the logged-in User from UserManager, and
 * refreshed on resume and whenever the page becomes visible. When the doctor status is 3 and no
 * signature URL is set, it asks the presenter to check the doctor, and the list that reaches
 * checkDoctor is filtered into lists; several entries are cycled through setColor by
 * mCountDownTimer, and a single entry is shown once. Menu rows either route to other screens
 * through AppRouter or post an AuthenticationEvent on Rxbus1 when the status differs from
 * MainActivity.passStatus, and the call row opens a customer-service dialog whose phone and hours
 * come from the config cache or from setData. Views are bound in onCreateView and unbound in
 * onDestroyView, and the timer is cancelled in onDestroy.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.event.AuthenticationEvent;
import com.renvozo.skin.doctor.data.event.ReloadDoctorInfoEvent;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.DoctorIdentificationBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of MineContract; its presenter comes from createPresenter and is started in onCreate.
 */
public class MineFragment extends BaseFragment<MineContract.Presenter> implements MineContract.View {
    @BindView(R.id.layout_attestation)
    LinearLayout layoutAttestation;
    @BindView(R.id.layout_account)
    LinearLayout layoutAccount;
    @BindView(R.id.layout_mall)
    LinearLayout layoutMall;
    @BindView(R.id.layout_aboutus)
    LinearLayout layoutAboutus;
    @BindView(R.id.layout_call)
    LinearLayout layoutCall;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_realName)
    TextView tvRealName;
    @BindView(R.id.layout_realName)
    RelativeLayout layoutRealName;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_des)
    TextView tvDes;
    Unbinder unbinder;
    /**
     * callPhone and serviceTime are written by both setData and toOperate, and the dialog reads
     * whichever was written last.
     */
    String callPhone;
    String serviceTime;
    /**
     * Filtered identification hints, created on first use and then cleared and refilled by
     * checkDoctor, read by setColor.
     */
    List<DoctorIdentificationBean> lists;

    /**
     * Only ever grows and is never reset; setColor takes it modulo the list size, so it wraps
     * around the hints.
     */
    private int changeIndex = 0;

    // Rotates the identification hints every 5 seconds
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000 * 1000, 1000 * 5) {

        @Override
        public void onTick(long l) {
            // setColor runs before the increment, so the first tick after start shows the entry at
            // the current changeIndex.
            setColor();
            changeIndex++;

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Takes no parameters; the bundle is attached empty.
     */
    public static MineFragment newInstance() {
        MineFragment mineFragment = new MineFragment();
        Bundle bundle = new Bundle();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks, which would otherwise call setColor and touch the
        // views.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setColor() {
        if (lists != null && lists.size() > 0) {
            layoutRealName.setVisibility(View.VISIBLE);
            // With 3 hints and changeIndex 4 this picks index 1, so every tick moves one entry
            // forward and wraps.
            int index = changeIndex % lists.size();
            final DoctorIdentificationBean bean = lists.get(index);

            // Both texts default to empty, so when the bean is null the row is still built, just
            // with no text.
            String title = "";
            String action = "";
            if (bean != null) {
                title = bean.getCheckResultStr();
                action = bean.getActionTex();
                if (action == null) {
                    action = "";
                }
                // The title is trimmed only when both texts are present and the action is not
                // longer than the title.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(action) && title.length() >= action.length()) {
                    // A 10-character title with a 4-character action keeps the first 6 characters;
                    // the cut is by length only, and the removed tail is not compared with the
                    // action text.
                    title = title.substring(0, title.length() - action.length());
                }
            }
            SpannableString spannelTitle = new SpannableString(title);
            SpannableString spannelAction = new SpannableString(action);
            // This span only styles the title in red with no underline; its click does nothing.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.red));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            };
            spannelTitle.setSpan(clickableSpan1, 0, spannelTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The bean's type picks the action: 0 opens the e-signature screen, 1 starts
                    // identity authentication, and any other value does nothing.
                    int type = bean.getType();
                    switch (type) {
                    case 0:
                        if (userInfo != null) {

                            // Runs only when userInfo is non-null and passes the current doctor
                            // status.
                            AppRouter.toEsignatureActivity(getActivity(), null,null,null,true,userInfo == null ? 0 : userInfo.getDoctorStatus());
                        }
                        break;
                    case 1:
                        // The query asks for an identity picture but no live check and no handheld
                        // picture.
                        MTAccount.identityAuth(getActivity(), "&auth_type=real_name&need_live_check=0&need_identity_pic=1&need_handheld_pic=0");
                        break;
                    default:
                        break;
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.red_chat_tipscard));
                }
            };

            spannelAction.setSpan(clickableSpan, 0, spannelAction.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Clearing first makes each tick replace the previous hint instead of appending to it.
            tvRealName.setText(null);

            tvRealName.append(spannelTitle);
            tvRealName.append(spannelAction);

            tvRealName.setMovementMethod(LinkMovementMethod.getInstance());//必须设置这行代码， 否则不会去处理点击事件。
            Animation popup_enter_anim = AnimationUtils.loadAnimation(getActivity(), R.anim
              .popuwindow_enter_anim);
            // fillAfter keeps the view in the animation's end state after it finishes.
            popup_enter_anim.setFillAfter(true);
            tvRealName.startAnimation(popup_enter_anim);

        } else {
            layoutRealName.setVisibility(View.GONE);
        }
    }

    /**
     * Last user info shown, replaced by onShow, onResume and updateUserInfo.
     */
    UserInfoBean userInfo;

    /**
     * Refreshed from UserManager at the start of every updateUserInfo call.
     */
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the presenter once per fragment instance, before onCreateView has bound any view.
        getPresenter().start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onShow(boolean visibility) {
        super.onShow(visibility);
        if (visibility) {
            // Every time the page becomes visible it requests the audit text and redraws from the
            // cached user info.
            getPresenter().findAuditText(0);
            userInfo = ConsultCacheManager.getUserInfo();
            updateUserInfo(userInfo);
        }
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        // Posts the reload event first, then runs the base class socket check.
        Rxbus1.getInstance().post(new ReloadDoctorInfoEvent());
        checkSocketStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cache so changes made on other screens show up when the user returns.
        userInfo = ConsultCacheManager.getUserInfo();
        updateUserInfo(userInfo);
    }

    @Override
    public void updateAuthenticationStatus() {
        UserManager.getInstance().checkLogin(getActivity(), new UserManager.CallBack() {
            @Override
            public void onLogged() {
                // Stops the hint rotation before the doctor info is reloaded.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                Rxbus1.getInstance().post(new ReloadDoctorInfoEvent());

            }
        });

    }

    @Override
    public void updateUserInfo(UserInfoBean userInfo) {
        //更新 新的状态
        user = UserManager.getInstance().getUser();
        if (userInfo != null) {
            this.userInfo = userInfo;
            // The description falls back to the User's description only when the doctor abstract
            // is empty.
            String description = userInfo.getDoctorAbstract();
            if (TextUtils.isEmpty(description)) {
                if (user != null) {
                    description = user.getDescription();
                }
            }
            // The name falls back to the formatted phone number from User when the doctor name is
            // empty.
            String name = userInfo.getDoctorName();
            if (TextUtils.isEmpty(name)) {
                if (user != null && !TextUtils.isEmpty(user.getUserPhone())) {
                    name = StringUtils.formatPhone(user.getUserPhone());
                }
            }
            if (TextUtils.isEmpty(name) && user != null) {
                // Falls back to the screen name when UserManager holds a user and both earlier
                // name sources were empty.
                name = user.getScreenName();
            }

            tvDes.setText(description);
            tvName.setText(name);

            GlideUtils.loadImage(getActivity(), userInfo.getFigureUrl(), ivHeader, R.drawable.mine_header, 200, 0,
              0, true);
            setStatus(userInfo);
        } else {
            // With no user info only the status label and name change; the description and avatar
            // keep their old content.
            tvStatus.setSelected(true);
            tvStatus.setText("未认证");
            tvName.setText("");
        }
        // Only a logged-in doctor with status 3 and an empty signature URL triggers the
        // identification check; every other case stops the timer and hides the hint row.
        if (user != null && userInfo != null && TextUtils.isEmpty(userInfo.getSignatureUrl()) && 3 == userInfo.getDoctorStatus()) {
            getPresenter().checkDoctor(user.getAccountToken());
        } else {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            layoutRealName.setVisibility(View.GONE);
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public MineContract.Presenter createPresenter() {
        return new MinePresenter();
    }

    public static void goToMarket(Context context, String packageName) {
        // Builds a store details URI for the given package.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * iv_header is wired to this handler but has no case, so header clicks pass through the switch
     * with no effect.
     */
    @OnClick({R.id.layout_attestation, R.id.layout_account, R.id.layout_mall, R.id.layout_aboutus, R.id.layout_call, R.id.iv_header, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.layout_attestation://个人信息
            Teemo.trackEvent(0, 0, "c_mine_myInfo", new EventParam.Param[0]);
            // With no user info this opens the personal information screen; otherwise the status
            // decides.
            if (userInfo == null) {
                AppRouter.toPersonalInformationActivity(provideContext());
            } else {
                if (MainActivity.passStatus == userInfo.getDoctorStatus()) {
                    AppRouter.toPersonInfoActivity(getActivity());
                } else {
                    Rxbus1.getInstance().post(new AuthenticationEvent(userInfo.getDoctorStatus()));
                }
            }
            break;
        case R.id.layout_account://账户
            Teemo.trackEvent(0, 0, "c_mine_account", new EventParam.Param[0]);
            // Account and mall rows do nothing while userInfo is null.
            if (userInfo != null) {
                if (MainActivity.passStatus == userInfo.getDoctorStatus()) {
                    AppRouter.toMineAccountActivity(getActivity());
                } else {
                    Rxbus1.getInstance().post(new AuthenticationEvent(userInfo.getDoctorStatus()));
                }
            }
            break;
        case R.id.layout_mall://商城
            // Unlike the other rows, mall clicks record no tracking event.
            if (userInfo != null) {
                if (MainActivity.passStatus == userInfo.getDoctorStatus()) {
                    AppRouter.startEmptyActivity(getActivity());
                } else {
                    Rxbus1.getInstance().post(new AuthenticationEvent(userInfo.getDoctorStatus()));
                }
            }


            break;

        case R.id.layout_aboutus://关于我们
            Teemo.trackEvent("c_mine_aboutUs");
            AppRouter.toAboutUsActivity(getActivity());
            break;
        case R.id.layout_call://联系客服
            Teemo.trackEvent("c_mine_contactUs");
            toOperate(C.REQUEST_CALL_CODE);
            break;
        case R.id.tv_edit://跳转到编辑医生资料页面
            // The profile web page opens only after the login check reports a logged-in user.
            UserManager.getInstance().checkLogin(getActivity(), new UserManager.CallBack() {
                @Override
                public void onLogged() {
                    AccountSdkWebViewActivity.startAccountFunction(getActivity(), MTAccount.getHostClientId(), "/index.html#/client/dispatch?action=profile");

                }
            });

            break;


        }
    }

    @Override
    public void toOperate(int code) {
        // When a config is cached its values overwrite those stored by setData, so setData's
        // values remain only when no config exists.
        ConfigBean bean = ConsultCacheManager.getConfig();
        if (bean != null) {
            callPhone = bean.getServicetel();
            serviceTime = bean.getServiceonlinetime();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
        builder.setTitle("联系客服");
        // The dialog cannot be cancelled with the back key or an outside touch, so only its
        // buttons close it.
        builder.setCancelable(false);
        // The message is the phone number, a blank line, then the service hours.
        builder.setMessage(StringUtils.joinString(callPhone, "\n\n", serviceTime));


        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone));
                getContext().startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    public int status(UserInfoBean bean) {
        // A null bean counts as status 0.
        if (bean == null)
            return 0;
        return bean.getDoctorStatus();
    }

    @Override
    public void setData(AuditStatusBean bean) {
        // A null bean leaves the earlier phone and hours in place.
        if (bean != null) {
            callPhone = bean.getServicePhone();
            serviceTime = bean.getServiceTime();
        }
    }

    @Override
    public void setHeader(File cacheDir) {
        GlideUtils.loadCircleImgae(getActivity(), cacheDir, ivHeader);
    }

    @Override
    public void checkDoctor(List<DoctorIdentificationBean> list) {
        // The row is shown before filtering and hidden again when no entry passes the filter.
        layoutRealName.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            if (lists == null) {
                lists = new ArrayList<>();
            } else {
                lists.clear();
            }
            for (DoctorIdentificationBean bean : list) {
                // Keeps only entries with status 0 and type 0, and only while the doctor status is
                // 3.
                if (userInfo != null && bean.getStatus() == 0 && bean.getType() == 0 && 3 == userInfo.getDoctorStatus()) {
                    lists.add(bean);
                }

            }
            if (lists == null || lists.size() == 0) {
                layoutRealName.setVisibility(View.GONE);
                return;
            }
            // With more than one entry the timer is cancelled and then restarted, so only one
            // rotation runs; changeIndex keeps its value, so the rotation continues from the
            // current position.
            if (lists.size() > 1) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mCountDownTimer.start();
            } else {
                // A single entry is drawn once and not rotated.
                setColor();
            }

        } else {
            layoutRealName.setVisibility(View.GONE);
        }
    }

    int index = 0;

    public void setStatus(UserInfoBean bean) {
        // Statuses 0 and 1 share a label, and status 3 is the only one shown unselected; any other
        // value leaves the label unchanged.
        int status = bean.getDoctorStatus();
        switch (status) {
        case 0:
        case 1:
            tvStatus.setText("未认证");
            tvStatus.setSelected(true);
            break;
        case 2:
            tvStatus.setText("审核中");
            tvStatus.setSelected(true);
            break;
        case 3:
            tvStatus.setText("已认证");
            tvStatus.setSelected(false);
            break;
        case 4:
            tvStatus.setText("审核未通过");
            tvStatus.setSelected(true);
            break;
        default:
        }
    }

}
