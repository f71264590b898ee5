/*
 * Dialog that shows the signed-in user's avatar, gender icon, name, age and location, with close
 * controls and an optional action that dismisses first and then invokes a callback. The Builder
 * assembles it: it inflates the layout, wires the listeners, then fills the views from
 * AccountSdkRefreshUserUtil.getUserInfo(). show and dismiss act only when the showing state allows
 * and swallow any Throwable. getAge turns a yyyy-MM-dd birthday into whole years, with 0 standing
 * for both unknown and under one year.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountSdkUpgradeDataDialog extends AccountSdkBaseDialog {

    public interface OnDialogItemClick {

        void onClick();
    }

    public AccountSdkUpgradeDataDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // Any Throwable from showing, for example when the window can no longer attach, is printed
        // rather than thrown to the caller.
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        private boolean cancelOnTouch = false;
        private OnDialogItemClick itemClick;
        private Context context;

        public Builder(Context act) {
            this.context = act;
        }

        public AccountSdkUpgradeDataDialog.Builder setItemClick(OnDialogItemClick click) {
            itemClick = click;
            return this;
        }


        public AccountSdkUpgradeDataDialog.Builder setCancelableOnTouch(boolean cancel) {
            cancelOnTouch = cancel;
            return this;
        }

        public AccountSdkUpgradeDataDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AccountSdkUpgradeDataDialog dialog = new AccountSdkUpgradeDataDialog(context,
                    R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the inflated layout's own shape and corners
                // show.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            View layout = inflater.inflate(R.layout.accountsdk_dialog_upgrade_data_item, null);
            dialog.setContentView(layout);

            layout.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
            layout.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
            TextView tv_set_data = layout.findViewById(R.id.tv_set_data);
            // Without a callback the set-data view gets no listener and clicking it does nothing.
            if (itemClick != null) {
                tv_set_data.setOnClickListener(v -> {
                    dialog.dismiss();
                    itemClick.onClick();
                });
            }

            ImageView iv_head = layout.findViewById(R.id.iv_head);
            ImageView iv_gender = layout.findViewById(R.id.iv_gender);
            TextView tv_name = layout.findViewById(R.id.tv_name);
            TextView tv_age_address = layout.findViewById(R.id.tv_age_address);
            AccountUserBean userBean = AccountSdkRefreshUserUtil.getUserInfo();

            // With no stored user, the views keep their layout defaults; any exception while
            // filling them is swallowed, so they may be left partly filled.
            if (userBean != null) {
                try {
                    if ("m".equals(userBean.getGender())) {
                        iv_gender.setVisibility(View.VISIBLE);
                        iv_gender.setImageResource(R.drawable.accountsdk_upgrade_data_gender_m);
                    } else if ("f".equals(userBean.getGender())) {
                        iv_gender.setVisibility(View.VISIBLE);
                        iv_gender.setImageResource(R.drawable.accountsdk_upgrade_data_gender_w);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, so the name does not
                        // shift.
                        iv_gender.setVisibility(View.INVISIBLE);
                    }

                    tv_name.setText(TextUtils.isEmpty(userBean.getScreenName()) ? "" : userBean.getScreenName());
                    StringBuilder content = new StringBuilder();
                    int age = getAge(userBean.getBirthday());
                    // An age of 0 means either a parse failure or under one year, and in both
                    // cases it is left out of the line.
                    if (age != 0) {
                        String ages = String.format(
                                context.getResources()
                                        .getString(R.string.accountsdk_upgrade_data_dialog_age), age + "");
                        content.append(ages).append(" ");
                    }
                    if (!TextUtils.isEmpty(userBean.getLocation())) {
                        content.append(userBean.getLocation());
                    }
                    tv_age_address.setText(content.toString());
                    AccountSdkImageLoadUtils.loadAvatar(iv_head, userBean.getAvatar());
                } catch (Exception e) {

                }
            }
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            return dialog;
        }
    }

    /**
     * Any exception, such as a string not in yyyy-MM-dd form, ends in the catch and yields 0.
     */
    public static int getAge(String birthDate) {

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthDate);
            Calendar today = Calendar.getInstance();
            if (today.before(date)) {
                throw new IllegalArgumentException("The birthDay is " +
                        "before Now.It's unbelievable!");
            }
            int yearNow = today.get(Calendar.YEAR);
            int monthNow = today.get(Calendar.MONTH);
            int dayOfMonthNow = today.get(Calendar.DAY_OF_MONTH);
            today.setTime(date);
            int yearBirth = today.get(Calendar.YEAR);
            int monthBirth = today.get(Calendar.MONTH);
            int dayOfMonthBirth = today.get(Calendar.DAY_OF_MONTH);
            int age = yearNow - yearBirth;

            // The year difference drops by one if this year's birthday is still ahead: an earlier
            // month, or the same month with today's day 10 against a birth day of 15.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age--;
                } else {
                    age--;
                }
            }

            return age;
        } catch (Exception e) {

        }

        return 0;
    }
}
