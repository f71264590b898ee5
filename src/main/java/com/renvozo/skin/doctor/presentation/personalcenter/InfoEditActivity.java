/*
 * Edits one free-text value whose title, initial text, hint, length limit, mode and phrase number
 * come from an InfoEditBean passed in the launch Intent. A watcher keeps a count label, such as
 * "12" beside "/500", in step with the text. The toolbar's done item handles the text by mode.
 * Introduction-type modes finish at once. Phrase modes check for at least 2 characters, then call
 * the presenter, which calls savePhraseOk or updatePhraseOk back on success. Each path that
 * finishes posts an InfoEditEvent on Rxbus1 first, so the caller receives the edited text.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.model.InfoEditBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.SoftInputUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

/**
 * 个人中心
 * 简介、常用语等修改页面
 */

public class InfoEditActivity extends BaseActivity<InfoEditContract.Presenter>
        implements InfoEditContract.View {

    /**
     * Values for `from`, which picks how the done button behaves. ABSTRACT and INTRODUCE finish
     * locally, and PHRASEADD and PHRASEUPDATE go through the presenter. No case in the click
     * switch handles PHRASEDELETE.
     */
    public static final int ABSTRACT = 1;
    public static final int INTRODUCE = 2;
    public static final int PHRASEADD = 3;
    public static final int PHRASEUPDATE = 4;
    public static final int PHRASEDELETE = 5;
    @BindView(R.id.tv_content)
    EditText tvContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_max)
    TextView tvMax;

    ToolbarHelper.ToolbarHolder toolbarHolder;

    InfoEditBean bean;

    private String title;
    private String content;
    private String hint;
    /**
     * Used only when no bean arrives. Otherwise it is replaced by the bean's limit and later by
     * setNumLength.
     */
    private int maxLength = 500;
    private int from;
    private String maxStr;
    private String numStr = "0";
    private String no;


    public int getMaxLength() {
        return maxLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        ButterKnife.bind(this);

        // The key "bean" must match the one written by newIntent. If the extra is missing, the
        // fields keep their defaults: null title and content, limit 500, and mode 0.
        bean = getIntent().getParcelableExtra("bean");

        if (bean != null) {
            title = bean.getTitle();
            content = bean.getContent();
            hint = bean.getHint();
            maxLength = bean.getMaxLength();
            from = bean.getFrom();
            no = bean.getNo();
        }

        // Built from the limit in effect at this point, for example "/500". setNumLength rebuilds
        // it below.
        maxStr = "/" + getMaxLength();

        if (!TextUtils.isEmpty(content)) {
            numStr = String.valueOf(content.length());
        }

        toolbarHolder = new ToolbarHelper(this)
                .title(title)
                .canBack(true)
                .build();

        toolbarHolder.toolbar.setOnMenuItemClickListener(onMenuItemClick);

        // Records the opening of the add-phrase screen. The done-click event is tracked separately
        // in the listener.
        if (from == PHRASEADD)
            Teemo.trackEvent(1, 0, "c_common_phrase_addition", new EventParam.Param[0]);
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters of the whole current text, not just the changed span. Pasting
                // "hello" into an empty box gives l = 5 and shows "5".
                int l = 0;
                if (s != null)
                    l = s.length();

                numStr = String.valueOf(l);
                setTextView(numStr, maxStr);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText fires onTextChanged, and setNumLength then sets the label again with the same
        // count. For content "abc" and a limit of 500, the label reads "3" and "/500".
        tvContent.setText(content);
        setNumLength(content == null ? 0 : content.length(), getMaxLength());

        // Focus is requested before the soft keyboard is asked for, so the keyboard opens for this
        // edit box.
        tvContent.requestFocus();
        SoftInputUtil.showSoftInput(this, tvContent);
    }

    /**
     * 设置编辑框长度
     *
     * @param nowNum 当前填写的个数
     * @param numMax 最大值
     */
    public void setNumLength(int nowNum, int numMax) {
        // Replaces any filters already on the box with a single length cap, so typing stops at
        // numMax characters.
        tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numMax)});
        maxLength = numMax;
        numStr = String.valueOf(nowNum);
        maxStr = "/" + numMax;
        setTextView(numStr, maxStr);
    }

    /**
     * Writes the two parts of the counter into separate views. The parameters shadow the fields of
     * the same names, and the fields are not updated here.
     */
    public void setTextView(String numStr, String maxStr) {
        tvNum.setText(numStr);
        tvMax.setText(maxStr);
    }

    @Override
    public InfoEditContract.Presenter createPresenter() {
        return new InfoEditPresenter();
    }

    /**
     * The bean travels as a Parcelable under "bean", which onCreate reads back.
     */
    public static Intent newIntent(Context context, InfoEditBean bean) {
        Intent intent = new Intent(context, InfoEditActivity.class);
        intent.putExtra("bean", bean);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds a single "done" item with group, id and order all set to 1. The toolbar's click
        // listener handles it, whatever the id.
        menu.add(1, 1, 1, "完成");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The text is read at click time, so goWay and the presenter callbacks use what was
            // typed last.
            content = tvContent.getText().toString();
            switch (from) {
                case ABSTRACT:
                case INTRODUCE:
                    goWay();
                    break;
                case PHRASEADD:
                    Teemo.trackEvent(0, 0, "c_common_phrase_finish", new EventParam.Param[0]);
                    // Rejects empty text and one-character text. For example, "a" shows the toast
                    // and nothing is sent. Returning false leaves the screen open.
                    if (TextUtils.isEmpty(content) || content.length() < 2) {
                        ToastUtil.showToast("内容不少于2字哦～");
                        return false;
                    }
                    getPresenter().savePhrase(content);
                    break;
                case PHRASEUPDATE:
                    if (TextUtils.isEmpty(content) || content.length() < 2) {
                        ToastUtil.showToast("内容不少于2字哦～");
                        return false;
                    }
                    // `no` comes from the bean and identifies which phrase the server updates. The
                    // screen closes only in updatePhraseOk.
                    getPresenter().updatePhrase(no,content);
                    break;

            }
            // Any other mode, including PHRASEDELETE or 0 when no bean arrived, matches no case
            // and still reports the click as handled.
            return true;
        }
    };

    @Override
    public void updatePhraseOk() {
        goWay();
    }

    @Override
    public void savePhraseOk() {
        goWay();
    }

    /**
     * Posts the mode, text and phrase number so subscribers can tell which field changed, and then
     * closes the screen.
     */
    public void goWay() {
        Rxbus1.getInstance().post(new InfoEditEvent(from, content,no));
        finish();
    }
}
