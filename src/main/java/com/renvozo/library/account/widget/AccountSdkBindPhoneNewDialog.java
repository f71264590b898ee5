/*
 * Builds a dialog that shows a previously used account next to the current account, with confirm,
 * other and cancel actions. The Builder collects texts, listeners and the two user records through
 * chained setters, and create() inflates the layout, fills it and wires the listeners. When
 * showLoginHistory is on, tapping the history line opens a popup that lists login methods under
 * the history block. getHistoryLogin draws the history text with a trailing down or up arrow: the
 * tap switches the arrow up, and the popup's dismiss listener switches it back and records the
 * dismiss time. The click handler reads that shared time to ignore taps that come within 500 ms of
 * a dismissal.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.LoginMethodAdapter;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.LoginMethodBean;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/**
 * Dialog subclass that adds only construction through the nested Builder; the theme id goes
 * straight to the base dialog.
 */
public class AccountSdkBindPhoneNewDialog extends AccountSdkBaseDialog {

    public AccountSdkBindPhoneNewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * The activity serves as the dialog's context and for inflation, strings and drawables.
         */
        private final BaseAccountSdkActivity context;
        private String content;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private String confirm, other;
        private String subTitle;
        private View.OnClickListener confirmClick, otherClick, cancelClick;
        /**
         * Defaults to true. When true, the account labels are shown, the current-user info line is
         * hidden, and the history line opens the login-method popup when tapped.
         */
        private boolean showLoginHistory = true;
        /**
         * historyUserData fills the history block and supplies the popup's method list;
         * currentUser fills the current-account block, and the cancel listener is attached only
         * when it is non-null.
         */
        private AccountSdkIsRegisteredBean.UserData historyUserData, currentUser;
        private String cancelStr;
        /**
         * Wall-clock time of the last popup dismissal. It starts at 0, so the 500 ms check never
         * blocks the first tap.
         */
        private long loginMethodDialogDismissTime = 0;

        public Builder(BaseAccountSdkActivity context) {
            this.context = context;
        }

        public Builder setCancelable(boolean val) {
            cancelable = val;
            return this;
        }

        public Builder setCancelableOnTouch(boolean val) {
            cancelOnTouch = val;
            return this;
        }

        public Builder setHistoryUser(AccountSdkIsRegisteredBean.UserData userData) {
            historyUserData = userData;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setOtherText(String other) {
            this.other = other;
            return this;
        }

        public Builder setCancelOnClick(View.OnClickListener cancelClick) {
            this.cancelClick = cancelClick;
            return this;
        }

        public Builder setOtherOnClick(View.OnClickListener otherClick) {
            this.otherClick = otherClick;
            return this;
        }

        public Builder setConfirmOnClick(View.OnClickListener confirmClick) {
            this.confirmClick = confirmClick;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setShowLoginHistory(boolean showLoginHistory) {
            this.showLoginHistory = showLoginHistory;
            return this;
        }

        public Builder setCurrentUser(AccountSdkIsRegisteredBean.UserData currentUser) {
            this.currentUser = currentUser;
            return this;
        }

        /**
         * Each call inflates a new layout and creates a new dialog, so one builder can produce
         * several independent dialogs.
         */
        public AccountSdkBindPhoneNewDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkBindPhoneNewDialog dialog = new AccountSdkBindPhoneNewDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View layout = inflater.inflate(R.layout.accountsdk_lanscape_bindphone_new_dialog_layout, null);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // Replaces the theme's window background with a transparent one. The call is
                // guarded because getWindow() may return null.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            final TextView contentView = layout.findViewById(R.id.tv_dialog_content);
            contentView.setText(content);
            TextView subTitleView = layout.findViewById(R.id.tv_sub_title);
            subTitleView.setText(subTitle);
            TextView confirmView = layout.findViewById(R.id.tv_dialog_confirm);
            confirmView.setText(confirm);
            confirmView.setOnClickListener(confirmClick);
            TextView otherView = layout.findViewById(R.id.tv_dialog_other);
            otherView.setText(other);
            otherView.setOnClickListener(otherClick);
            TextView cancelView = layout.findViewById(R.id.tv_continue);
            cancelView.setText(cancelStr);
            final View clyHistory = layout.findViewById(R.id.cly_history);
            TextView tvHistoryNickName = layout.findViewById(R.id.tv_history_nick_name);
            final TextView tvLoginHistory = layout.findViewById(R.id.tv_login_history);
            ImageView ivHistoryAvatar = layout.findViewById(R.id.iv_history_avatar);

            TextView tvCurrentNickName = layout.findViewById(R.id.tv_nick_name);
            ImageView ivCurrentAvatar = layout.findViewById(R.id.iv_avatar);
            TextView tvLoginInfo = layout.findViewById(R.id.tv_login_info);
            // With history mode off, the layout keeps its default visibility for these three
            // views.
            if (showLoginHistory) {
                layout.findViewById(R.id.tv_history_account).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.tv_current_account).setVisibility(View.VISIBLE);
                tvLoginInfo.setVisibility(View.GONE);
            }

            try {
                if (historyUserData != null) {
                    // Without history mode, the raw history string is shown. With it,
                    // getHistoryLogin adds the down arrow, and it may replace the text with an
                    // app-based line when SSO data exists for the uid.
                    if (!showLoginHistory) {
                        tvLoginHistory.setText(historyUserData.getLoginHistory());
                    } else {
                        tvLoginHistory.setText(getHistoryLogin(historyUserData, true));
                    }
                    tvHistoryNickName.setText(historyUserData.getScreen_name());
                    AccountSdkImageLoadUtils.loadAvatar(ivHistoryAvatar, historyUserData.getAvatar());
                }
            } catch (Exception e) {
            }

            // The tap handler is attached only if some history text ended up on the view. A null
            // or empty result leaves the line inert.
            if (!TextUtils.isEmpty(tvLoginHistory.getText().toString())) {
                tvLoginHistory.setOnClickListener(view -> {
                    // Taps are ignored when history mode is off, and also within 500 ms of the
                    // popup closing. This covers, for example, an outside touch that has just
                    // dismissed the popup.
                    if (!showLoginHistory || (System.currentTimeMillis() - loginMethodDialogDismissTime <= 500)) {
                        return;
                    }
                    // The popup fills the gap between the bottom of the history block and the top
                    // of the confirm button, less 37dp. For example, confirm top 600px, history
                    // bottom 300px and 37dp = 111px at density 3 give a height of 189px.
                    int height = confirmView.getTop() - clyHistory.getBottom() - DeviceUtils.dip2px(37);
                    showLoginMethodDialog(clyHistory, tvLoginHistory, clyHistory.getWidth(),
                            height, historyUserData.getLoginMethod());
                    // Points the arrow up while the popup is open; the dismiss listener turns it
                    // back down.
                    tvLoginHistory.setText(getHistoryLogin(historyUserData, false));
                });
            }

            // Without a current user, the cancel view keeps its text but gets no listener here.
            if (currentUser != null) {
                try {
                    tvLoginInfo.setText(currentUser.getLoginHistory());
                    tvCurrentNickName.setText(currentUser.getScreen_name());
                    AccountSdkImageLoadUtils.loadAvatar(ivCurrentAvatar, currentUser.getAvatar());
                } catch (Exception e) {
                }
                cancelView.setOnClickListener(cancelClick);
            }
            // cancelable governs cancelling by the back key; cancelOnTouch governs cancelling by a
            // tap outside the dialog.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the history text plus two trailing spaces, with an arrow icon drawn over the
         * first space; down selects the down icon and false selects the up icon. It returns null
         * when there is no SSO data for the uid and the history string is empty.
         */
        private SpannableString getHistoryLogin(AccountSdkIsRegisteredBean.UserData userData, boolean down) {
            AccountSdkLoginSsoCheckBean.DataBean ssoDataBean = AccountSdkLoginSsoUtil.getSSoDataBean(userData.getUid());
            String loginHistory = userData.getLoginHistory();
            // SSO data for the uid takes precedence: the text becomes a formatted string naming
            // the app, even when the history string is empty.
            if (ssoDataBean != null) {
                loginHistory = context.getString(R.string.account_sdk_login_by_app, ssoDataBean.getApp_name());
            } else {
                if (TextUtils.isEmpty(loginHistory)) {
                    return null;
                }
            }
            // The image span covers the first appended space. For "Phone" (length 5), the span
            // covers index 5 to 6, and index 6 stays a plain space.
            SpannableString spanString = new SpannableString(loginHistory + "  ");
            Drawable imgDrawable;
            if (down) {
                imgDrawable = ContextCompat.getDrawable(context, R.drawable.account_sdk_icons_community_text_down);
            } else {
                imgDrawable = ContextCompat.getDrawable(context, R.drawable.account_sdk_icons_community_text_up);
            }
            // If the icon can't be loaded, the plain text with its trailing spaces is returned
            // without a span.
            if (imgDrawable == null) {
                return spanString;
            }
            // The drawable needs bounds before an image span can draw it; here it is a 10dp
            // square.
            imgDrawable.setBounds(0, 0, DeviceUtils.dip2px(10), DeviceUtils.dip2px(10));
            AccountImageSpan span = new AccountImageSpan(imgDrawable, false);
            spanString.setSpan(span, loginHistory.length(), loginHistory.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString;
        }

        /**
         * Creates a new PopupWindow on each call. It lists the given login methods in a recycler
         * view and takes its width and height from the caller.
         */
        private void showLoginMethodDialog(View anchor, TextView historyTextView, int width, int height, List<LoginMethodBean> loginMethod) {
            final PopupWindow window = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.account_login_method_dialog, null);
            window.setContentView(contentView);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setWidth(width);
            window.setHeight(height);
            // A touch outside the popup dismisses it, which runs the dismiss listener below.
            window.setOutsideTouchable(true);

            window.setOnDismissListener(() -> {
                // This timestamp is what the click handler's 500 ms check reads.
                loginMethodDialogDismissTime = System.currentTimeMillis();
                historyTextView.setText(getHistoryLogin(historyUserData, true));
            });
            AccountMaxHeightRecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
            LoginMethodAdapter adapter = new LoginMethodAdapter(loginMethod);
            recyclerView.setAdapter(adapter);
            // Shown 13dp below the anchor's bottom edge, aligned with its left edge.
            window.showAsDropDown(anchor, 0, DeviceUtils.dip2px(13));
        }
    }
}
