/*
 * Lets the user edit one DrugBean passed in the launching intent: quantity, frequency, dose per
 * use and advice. The screen then posts the edited bean through Rxbus1 and closes. onCreate first
 * copies the bean into fields and views through setContent, and then initDate builds the quantity
 * and frequency picker lists from those fields and attaches the dose input filter, so that order
 * must be kept. Picker callbacks and the advice dialog change only fields and views. Nothing is
 * written to the bean until the toolbar item is tapped, when onMenuItemClick reads buyNum and the
 * views back into it.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.DrugBeanEvent;
import com.renvozo.skin.doctor.data.event.DrugSearchEvent;
import com.renvozo.skin.doctor.data.event.InputContentEvent;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.MyAlertDialogFragment;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.SoftInputUtil;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;

/**
 * 药品选择页
 */
public class DrugChooseActivity extends BaseActivity<InputContentContract.Presenter>
        implements InputContentContract.View {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_specifications)
    TextView tvSpecifications;
    @BindView(R.id.tv_usage)
    TextView tvUsage;
    @BindView(R.id.tv_num_value)
    TextView tvNumValue;
    @BindView(R.id.layout_num)
    LinearLayout layoutNum;
    @BindView(R.id.layout_frequency)
    LinearLayout layoutFrequency;
    @BindView(R.id.tv_frequencyDosageUnit)
    TextView tvFrequencyDosageUnit;
    @BindView(R.id.layout_metering)
    LinearLayout layoutMetering;
    @BindView(R.id.layout_advice)
    LinearLayout layoutAdvice;
    @BindView(R.id.tv_drug_maxnum)
    TextView tvDrugMaxnum;
    @BindView(R.id.tv_metering)
    TextView tvMetering;
    @BindView(R.id.tv_line)
    View tvLine;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_frequency)
    TextView tvFrequency;
    @BindView(R.id.tv_frequencyDosage)
    EditText tvFrequencyDosage;

    /**
     * Bean read from the "bean" extra; the save handler writes the edited values into this same
     * object before posting it.
     */
    DrugBean bean;
    /**
     * Position from the intent, 0 if the extra is absent, passed back unchanged in the
     * DrugBeanEvent posted on save.
     */
    int position;
    /**
     * Chosen quantity. It starts from the bean's dosage, raised to at least 1, and then follows
     * the quantity picker.
     */
    int buyNum;
    private String buyUnit;
    /**
     * Upper bound for the quantity picker, taken from the bean's maximum; 1 or less yields the
     * single option "1".
     */
    private int maxNum;
    /**
     * When non-empty, saving also posts a DrugSearchEvent.
     */
    private String flag;
    private String frequencyDosageUnit;
    MyAlertDialogFragment dialog;
    /**
     * Holds a millisecond difference that gates posting on save; it starts at 0.
     */
    private long currentTime = 0;
    /**
     * Start positions for the two pickers, computed in initDate; each stays 0 when no entry
     * matches.
     */
    private int numIndex = 0;
    private int frequencyIndex = 0;
    /**
     * Frequency text. "无" stands for no frequency and is saved back as an empty string.
     */
    String frequencyCode = "无";

    private OptionsPickerView numPopWindow = null;
    private OptionsPickerView frequencyPopWindow = null;
    private ArrayList<String> optionsNum = new ArrayList<>();
    private ArrayList<String> optionsFrequency = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_choose);
        ButterKnife.bind(this);

        // Every toolbar menu click goes to onMenuItemClick, which saves; the item itself is added
        // in onCreateOptionsMenu.
        new ToolbarHelper(this).title("编辑药品").build().toolbar.setOnMenuItemClickListener(onMenuItemClick);
        bean = getIntent().getParcelableExtra("bean");
        position = getIntent().getIntExtra("position", 0);
        flag = getIntent().getStringExtra("flag");
        // setContent must run before initDate, which reads the maxNum, buyNum and frequencyCode
        // set here.
        setContent(bean);
        // The dose watcher is attached inside initDate, so the initial dose set by setContent is
        // not passed through its filter.
        initDate();
        getPresenter().start();
    }

    @Override
    public InputContentContract.Presenter createPresenter() {
        return new InputContentPresenter();
    }

    /**
     * Builds the option lists for both pickers and finds each current value in them, then creates
     * the pickers and the dose filter. Example: maxNum 5 and buyNum 3 give options "1" to "5" with
     * numIndex 2. If buyNum is above maxNum, no option matches and numIndex stays 0.
     */
    private void initDate() {
        String[] strings = getResources().getStringArray(R.array.frequency);
        int length = strings.length;
        // With a limit of 0 or 1 the list holds just "1", and numIndex is left at 0.
        if (maxNum <= 1) {
            optionsNum.add(String.valueOf(1));
        } else {
            for (int i = 1; i <= maxNum; i++) {
                optionsNum.add(String.valueOf(i));
                if (i == buyNum) {
                    numIndex = (i - 1);
                }
            }
        }
        for (int i = 0; i < length; i++) {
            optionsFrequency.add(strings[i]);
            // Exact text match against the frequency array resource; a match sets the picker's
            // start position.
            if (frequencyCode.equals(strings[i])) {
                frequencyIndex = i;
            }
        }

        // Pickers are built only after the lists and indexes are ready, because setPicker and
        // setSelectOptions read them.
        initNumCircle();
        initFrequencyCircle();
        // Limits dose input to at most one decimal digit and to whole values up to 500. Each
        // setText call below fires this watcher again on the corrected text.
        tvFrequencyDosage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mString = s.toString();
                if (!TextUtils.isEmpty(mString)) {
                    int length = mString.length();
                    if (mString.contains(".")) {
                        // A leading dot is replaced by "0." and the cursor is placed after it.
                        if (mString.startsWith(".")) {
                            tvFrequencyDosage.setText("0.");
                            tvFrequencyDosage.setSelection(2);
                        } else if (!mString.endsWith(".")) {
                            // Two digits after the dot make this difference 3, so the last digit
                            // is dropped: "1.25" becomes "1.2".
                            if ((length - mString.lastIndexOf(".")) == 3) {
                                tvFrequencyDosage.setText(s.toString().substring(0, length - 1));
                                tvFrequencyDosage.setSelection(length - 1);
                            }
                        }
                    } else if (mString.startsWith("0") && length == 2) {
                        // Removes a leading zero from a two-character value: "05" becomes "5",
                        // with the cursor at the end.
                        tvFrequencyDosage.setText(s.toString().substring(1, length));
                        tvFrequencyDosage.setSelection(length - 1);
                    } else if (Integer.parseInt(mString) > 500) {
                        tvFrequencyDosage.setText(s.toString().substring(0, length - 1));
                        tvFrequencyDosage.setSelection(length - 1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 绑定数据
     *
     * @param bean
     */
    public void setContent(DrugBean bean) {
        // Nothing is shown or stored when the bean is null.
        if (bean != null) {
            SDLogUtil.i("drug___choose-----" + bean.toString());
            buyUnit = bean.getUnit();
            frequencyDosageUnit = bean.getFrequencyDosageUnit();
            buyNum = bean.getDosage();
            maxNum = bean.getMaximum();
            // A dosage of 0 or less is shown and later saved as 1.
            if (buyNum <= 0) {
                buyNum = 1;
            }
            tvName.setText(bean.getDrugName());
            tvUsage.setText(StringUtils.joinString(bean.getSpecification()));
            GlideUtils.loadImage(this, bean.getDrugPicture(), ivImage, R.drawable.placeholder, 200);
            tvNumValue.setText(StringUtils.joinString(String.valueOf(buyNum), buyUnit));
            frequencyCode = bean.getFrequency();
            // An empty frequency is shown as "无", the value the save handler maps back to an empty
            // string.
            if (TextUtils.isEmpty(frequencyCode)) {
                tvFrequency.setText("无");
                frequencyCode = "无";
            } else {
                tvFrequency.setText(frequencyCode);
            }
            String frequencyDosage = bean.getFrequencyDosage();
            // A missing dose is shown as "0", and the cursor is moved to the end of the text.
            if (TextUtils.isEmpty(frequencyDosage)) {
                frequencyDosage = "0";
            }
            tvFrequencyDosage.setText(frequencyDosage);
            tvFrequencyDosage.setSelection(frequencyDosage.length());
            tvDrugMaxnum.setText(StringUtils.joinString("数量（限额", String.valueOf(maxNum), buyUnit, "）"));
            tvFrequencyDosageUnit.setText(StringUtils.joinString(frequencyDosageUnit, "/次"));
            // Without a dose unit, the dose row is hidden and the advice hint asks for dose and
            // advice together.
            if (TextUtils.isEmpty(frequencyDosageUnit)) {
                layoutMetering.setVisibility(View.GONE);
                tvContent.setHint("请填写用量及医嘱");
            }
            tvContent.setText(bean.getAdvice());
        }
    }

    /**
     * 保存药品信息
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Copies quantity, frequency, dose and advice into bean before anything is posted.
            bean.setDosage(buyNum);
            if (tvFrequency.getText().toString().equals("无")) {
                bean.setFrequency("");
            } else {
                bean.setFrequency(tvFrequency.getText().toString());
            }
            String inputText = tvFrequencyDosage.getText().toString().trim();
            // An empty dose is saved as "0".
            if (TextUtils.isEmpty(inputText)) {
                inputText = "0";
            }
            // A trailing dot the filter allows is dropped: "2." is saved as "2".
            if (inputText.endsWith(".")) {
                inputText = inputText.substring(0, inputText.length() - 1);
            }
            bean.setFrequencyDosage(inputText);
            bean.setAdvice(tvContent.getText().toString().trim());
            // The event is posted and the screen closed only when this difference exceeds 1000 ms.
            // On the first tap currentTime is 0, so the difference equals the current time.
            currentTime = System.currentTimeMillis() - currentTime;
            if (currentTime > 1000) {
                Rxbus1.getInstance().post(new DrugBeanEvent(position, bean));
                // A non-empty flag adds a DrugSearchEvent carrying an empty string and 1, posted
                // after the bean event.
                if (!TextUtils.isEmpty(flag)) {
                    Rxbus1.getInstance().post(new DrugSearchEvent("", 1));
                }
                finish();
            }
            // Returns true whether or not the event was posted.
            return true;
        }
    };

    /**
     * The extra keys here must match those read in onCreate.
     */
    public static Intent newIntent(Context context, DrugBean bean, int position, String flag) {
        Intent intent = new Intent(context, DrugChooseActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("position", position);
        intent.putExtra("flag", flag);
        return intent;
    }

    @OnClick({R.id.layout_num, R.id.layout_frequency, R.id.layout_metering, R.id.layout_advice})
    public void onViewClicked(View view) {
        // Hides the soft keyboard for every handled click, including the dose row, which opens
        // nothing.
        SoftInputUtil.hideSoftInput(this);
        switch (view.getId()) {
            case R.id.layout_num:// 数量
                Teemo.trackEvent("c_editMedicine_numbers");
                numPopWindow.show();
                break;
            case R.id.layout_frequency:// 频次
                Teemo.trackEvent("c_editMedicine_frequency");
                frequencyPopWindow.show();
                break;
            // The dose row only logs an event; the dose itself is typed into tvFrequencyDosage.
            case R.id.layout_metering://  剂量
                Teemo.trackEvent("c_editMedicine_dose");
                break;
            case R.id.layout_advice:// 医嘱
                Teemo.trackEvent("c_editMedicine_entrust");
                // Opens the advice dialog with type 1 and a maximum length of 50;
                // setContent(InputContentEvent) below applies only events of type 1.
                inputContent(1, tvContent.getText().toString().trim(), 50);
                break;
            default:
                break;
        }
    }

    /**
     * 数量
     */
    private void initNumCircle() {
        // On confirm, buyNum takes the chosen number and the quantity text is refreshed with the
        // unit; the bean is not touched until save.
        numPopWindow = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String value = optionsNum.get(options1);
                buyNum = Integer.parseInt(value);
                if (!TextUtils.isEmpty(optionsNum.get(options1))) {
                    tvNumValue.setText(StringUtils.joinString(value, buyUnit).trim());
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.basics_bright))
                .setCancelColor(getResources().getColor(R.color.basics_bright)).build();
        numPopWindow.setPicker(optionsNum);
        // Preselects the current quantity using the numIndex computed in initDate.
        numPopWindow.setSelectOptions(numIndex);
    }

    /**
     * 频次
     */
    private void initFrequencyCircle() {
        // Only the frequency text changes here; on save the value is read back from tvFrequency.
        frequencyPopWindow = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String value = optionsFrequency.get(options1);
                if (!TextUtils.isEmpty(value)) {
                    tvFrequency.setText(value);
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.basics_bright))
                .setCancelColor(getResources().getColor(R.color.basics_bright)).build();
        frequencyPopWindow.setPicker(optionsFrequency);
        frequencyPopWindow.setSelectOptions(frequencyIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the single "保存" item; its clicks reach onMenuItemClick, which does not check the
        // item id.
        menu.add(1, 1, 1, "保存");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Each call creates a new dialog, stores it in the dialog field and shows it under the tag
     * "dialog".
     */
    public void inputContent(int type, String content, int maxLength) {
        dialog = MyAlertDialogFragment.newInstance(type, content, maxLength);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void setContent(InputContentEvent event) {
        if (event != null) {
            // Type 1 is the advice type passed by the advice row; events of any other type are
            // ignored.
            if (1 == event.getType()) {//医嘱返回
                tvContent.setText(event.getContent());
            }
        }
    }
}
