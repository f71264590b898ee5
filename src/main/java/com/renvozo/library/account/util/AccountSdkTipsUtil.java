/*
 * Builds the agreement notice shown on login and bind screens. It joins policy labels into one
 * localized sentence and makes each label a tappable span that opens that policy's URL in the web
 * view activity. initTipsWithOperator and initQuickBindTips both pass through setSpanString, which
 * finds each label by text search and attaches a click handler. A static timestamp shared by every
 * span created here drops taps that arrive within 800 ms of the last accepted tap, even across
 * different TextViews. setEditTextHintTextSize is separate and only resizes an EditText hint.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan;
import com.renvozo.library.util.ui.widgets.MTToast;

import java.util.ArrayList;
import java.util.List;

public class AccountSdkTipsUtil {

    /**
     * Minimum gap in milliseconds between two accepted span taps.
     */
    private static final long INTERVAL = 800L;
    /**
     * Time of the last accepted tap. Because it is static, the debounce covers every span made by
     * this class.
     */
    private static long clickTime = 0;

    /**
     * Returns without touching the TextView when no policy config is stored. Entries are ordered
     * as configured policies, then the optional policyBean, then the operator agreement, so a
     * non-empty operator always makes its agreement the last label.
     */
    public static void initTipsWithOperator(final Activity activity, TextView textView, String operator, AccountPolicyBean policyBean) {
        List<AccountPolicyBean> agreements = AccountSdkConfig.getPolicyConfig();
        if (agreements == null) {
            return;
        }

        // Copied so that the additions below leave the config's own list unchanged.
        List<AccountPolicyBean> list = new ArrayList<>(agreements);
        if (policyBean != null) {
            list.add(policyBean);
        }

        if (!TextUtils.isEmpty(operator)) {
            String operatorAgreementText = AgreementResManager.getOperatorAgreementText(activity, operator);
            // The operator text is used as both the label and the name, so getSpan finds it
            // whichever getter it uses.
            list.add(new AccountPolicyBean(operatorAgreementText, AgreementResManager.getAgreementUrl(operator), operatorAgreementText));
        }

        SpannableString spannableString = getSpan(activity, list, operator);
        textView.setText(spannableString);
        // LinkMovementMethod routes touches to the clickable spans; without it, taps on the labels
        // do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Labels come from getLabel when an operator is given and from getName otherwise. The
     * separator is appended to every label except the last two. For entries A, B, C: A gets the
     * separator and B does not, so the format arguments are "A<sep>B" and "C". With a single
     * entry, the first argument is empty.
     */
    private static SpannableString getSpan(Activity activity, List<AccountPolicyBean> agreements, String operator) {
        List<String> labels = new ArrayList<>(agreements.size());

        int size = agreements.size();

        String label;
        StringBuilder labelUpLimit = new StringBuilder();
        String labelLast = null;
        boolean isOperator = !TextUtils.isEmpty(operator);
        String separator = isOperator ? activity.getString(R.string.accountsdk_login_rule_agree_new_separator_zh) : activity.getString(R.string.accountsdk_login_rule_agree_new_separator);
        for (int i = 0; i < size; i++) {
            AccountPolicyBean detail = agreements.get(i);

            if (isOperator) {
                label = detail.getLabel();
            } else {
                label = detail.getName(activity);
            }

            if (i < size - 2) {
                label += separator;
            }
            // Each label is stored with any separator it received, so the span found later also
            // covers that separator.
            labels.add(label);
            if (i < size - 1) {
                labelUpLimit.append(label);
            } else {
                labelLast = label;
            }
        }

        String text = activity.getResources().getString(isOperator ? R.string.accountsdk_login_rule_agree_new_zh : R.string.accountsdk_login_rule_agree_new, labelUpLimit, labelLast);
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < size; i++) {
            // Spans are looked up by label text in the formatted sentence, so the format string
            // must contain both arguments unchanged.
            setSpanString(activity, spannableString, text, labels.get(i), agreements.get(i).getUrl());
        }

        return spannableString;
    }

    /**
     * Only the first occurrence of spanStr gets a span. If two labels are identical, or a label
     * also appears elsewhere in the sentence, the later one stays plain text.
     */
    private static void setSpanString(final Activity activity, SpannableString spannableString, String text, String spanStr, final String link) {
        final AccountSdkAgreementBean agreementBean = AgreementResManager.getAgreementBean();

        int start = text.indexOf(spanStr);
        int end = start + spanStr.length();
        // A label missing from the text, for example one dropped by the format string, is skipped
        // without a span.
        if (start < 0) {
            return;
        }

        int color = activity.getResources().getColor(R.color.color3F66FF);
        final String userAgent;
        if (agreementBean != null) {
            userAgent = agreementBean.getUserAgent();
            int defaultColor = agreementBean.getDefaultAgreementColor();
            // A color of 0 means no override, so the resource color is kept.
            if (defaultColor != 0) {
                color = defaultColor;
            }
        } else {
            userAgent = null;
        }

        AccountSdkClickableBaseSpan span = new AccountSdkClickableBaseSpan(color, new AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(activity) {
            @Override
            public void onClick(View widget, AccountSdkClickableBaseSpan span) {
                // The activity is read again at click time, so a tap after the activity is gone or
                // finishing does nothing.
                Activity hostActivity = getActivity();
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }

                // Example: a tap at 1000 ms is accepted, a tap at 1500 ms is dropped (500 < 800),
                // and a tap at 1900 ms is accepted.
                if (System.currentTimeMillis() - clickTime < INTERVAL) {
                    return;
                }

                // Updated before the network check, so a tap made while offline also restarts the
                // 800 ms window.
                clickTime = System.currentTimeMillis();

                if (!AccountSdkNetUtils.canNetworking(hostActivity)) {
                    hostActivity.runOnUiThread(() -> MTToast.showInCenter(hostActivity.getApplicationContext(), hostActivity.getResources().getString(R.string.accountsdk_error_network)));
                    return;
                }
                openUrlPortrait(hostActivity, userAgent, link);
            }
        });
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Closes the keyboard even when the link is empty. The top-bar flag is set only when the web
     * view is really opened.
     */
    private static void openUrlPortrait(Activity activity, String agent, String link) {
        AccountSdkKeyboardManager.closeKeyboard(activity);
        if (!TextUtils.isEmpty(link)) {
            AccountSdkUiManager.isShowTopBar = true;
            AccountSdkWebViewActivity.openUrl(activity, link, agent, -1);
        }
    }

    /**
     * The span opens the agreement URL that belongs to the given operator.
     */
    public static void initQuickBindTips(final Activity activity, TextView textView, final String operator) {
        // The whole sentence comes from AgreementResManager, and only the operator agreement text
        // inside it becomes clickable.
        String privacy = AgreementResManager.getBindAgreementRuleTextWithoutMeitu(activity, operator);
        String operatorAgreementText = AgreementResManager.getOperatorAgreementText(activity, operator);
        SpannableString spannableString = new SpannableString(privacy);
        setSpanString(activity, spannableString, privacy, operatorAgreementText, AgreementResManager.getAgreementUrl(operator));
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    public static void setEditTextHintTextSize(EditText editText, String hint, int textSize) {
        SpannableString spannableString = new SpannableString(hint);
        // The second argument true makes textSize a dip value, not pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The hint is set as a new SpannableString built from the styled one, which keeps the size
        // span.
        editText.setHint(new SpannableString(spannableString));
    }
}
