/*
 * Shows a doctor's profile, lets the doctor change it, and saves only the fields that changed.
 * onCreate asks the presenter for an upload token and the user info; setUserInfo then fills the
 * views and records the loaded codes and texts as the baseline. Picker screens are opened from
 * onViewClicked, and the presenter's callbacks (setHospital, setOffice, setJob, setSkill, setInfo,
 * setEsign) update both the shown text and the matching code fields. isEdit compares the current
 * state with that baseline to decide whether leaving needs a confirmation, and the toolbar save
 * runs updataInfo. A picked avatar is uploaded on its own path through onActivityResult and
 * upLoadImageOk.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.matisse.Matisse;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.event.ReloadDoctorInfoEvent;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.event.UpHeaderEvent;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.InfoEditBean;
import com.renvozo.skin.doctor.data.model.JobBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.QiniuUtil;
import com.renvozo.skin.doctor.utils.QiuniuCallback;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本信息
 */
public class PersonInfoActivity extends BaseActivity<PersonInfoContract.Presenter>
        implements PersonInfoContract.View {

    @BindView(R.id.iv_header)
    ImageView ivHeader;
    /**
     * Path of the first image returned by the picker; onActivityResult builds file from it and
     * hands it to the upload.
     */
    private String receivedPath;
    @BindView(R.id.callphone)
    TextView callphone;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_office)
    TextView tvOffice;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_skill)
    TextView tvSkill;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_esign)
    TextView tvEsign;
    @BindView(R.id.tv_abstract)
    TextView tvAbstract;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.tv_phone_tips)
    TextView tvPhoneTips;
    @BindView(R.id.tv_weixin_tips)
    TextView tvWeixinTips;
    /**
     * Picked avatar file. upLoadImageOk posts it in an UpHeaderEvent, so an image must have been
     * picked before that callback runs.
     */
    File file;
    //七牛的上传Token
    private String currentToken;
    //七牛的上传路径KEY
    private String qiniuKey;
    String serviceTime;
    /**
     * Null until setHospital runs. updataInfo sends a hospital code only when this is set and
     * differs from the loaded one.
     */
    HospitalBean hospitalBean;
    OfficeBean officeBean;
    /**
     * Set together by setJob, and any of the three may be null. updataInfo sends each title code
     * only for a non-null, changed entry.
     */
    JobBean jobHospital, jobSchool, jobAcademic;
    String eSignUrl;
    /**
     * Working codes. setUserInfo loads them, the picker callbacks overwrite them, and isEdit
     * compares them with userInfoBean. An empty value is skipped by isEdit.
     */
    private String hospitalNo = "";
    private String departmentNo = "";
    private String jobTitleNo = "";
    private String schoolTitleNo = "";
    private String eduTitleNo = "";
    /**
     * Trimmed baseline texts from setUserInfo. updataInfo compares the current view text with them
     * to decide whether to send introduce or abstract.
     */
    private String introduceStr = "";
    private String abstractStr = "";
    /**
     * Slash-joined skill names from the loaded info. It is the baseline for both isEdit and
     * updataInfo, which detect a skill change by comparing it with tvSkill's text.
     */
    private String skinStr = "";
    String callPhone;//客服电话
    /**
     * Disease codes of the latest skill selection. setSkill clears the list and setSkills refills
     * it, and updataInfo sends it when the skill text has changed.
     */
    private List<String> skillNo = new ArrayList<>();
    //头像上传成功后的访问Url
    private String uploadedUrl;

    /**
     * Null until setUserInfo gets a non-null bean. isEdit treats null as edited, and updataInfo
     * reads the loaded codes from it.
     */
    UserInfoBean userInfoBean;
    QiniuUtil qiniuUtil = new QiniuUtil();
    ToolbarHelper.ToolbarHolder toolbarHolder;
    /**
     * Does not check which item was clicked, so any toolbar menu item logs the event and runs
     * updataInfo.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {//保存
            Teemo.trackEvent(0, 0, "c_myInfo_finish");
            updataInfo();
            return true;
        }
    };

    @Override
    public PersonInfoContract.Presenter createPresenter() {
        return new PersonInfoPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        //绑定ButterKnife
        ButterKnife.bind(this);
        toolbarHolder = new ToolbarHelper(this).title("\u8ba4\u8bc1\u4fe1\u606f").canBack(true).build();
        toolbarHolder.toolbar.setOnMenuItemClickListener(onMenuItemClick);
        // Sends the toolbar's back arrow through pressBack, so it gets the same unsaved-change
        // check that onKeyDown gives the hardware keys.
        toolbarHolder.toolbar.setNavigationOnClickListener(v -> pressBack());
        //初始化
        getPresenter().start();
        // currentToken and qiniuKey stay null until this request answers through setNiuToken, and
        // an avatar upload started before that uses the null values.
        getPresenter().getNiuToken();//获取七牛token
        getPresenter().getUserInfo();//获取用户基本信息
    }


    /**
     * Returns true at the first difference from the loaded info. Example: hospitalNo is loaded as
     * "H1", then setHospital stores "H2"; "H1".equals("H2") is false, so this returns true. Skills
     * are compared as text against skinStr, and introduce and abstract against userInfoBean's
     * getters. Before any info has loaded it returns true, so leaving always asks first.
     */
    public boolean isEdit() {
        if (userInfoBean != null) {
            if (!TextUtils.isEmpty(hospitalNo) && !userInfoBean.getHospitalNo().equals(hospitalNo)) {
                return true;
            }
            if (!TextUtils.isEmpty(departmentNo) && !userInfoBean.getDepartmentNo().equals(departmentNo)) {
                return true;
            }
            if (!TextUtils.isEmpty(jobTitleNo) && !userInfoBean.getJobTitleNo().equals(jobTitleNo)) {
                return true;
            }
            if (!TextUtils.isEmpty(schoolTitleNo) && !userInfoBean.getSchoolTitleNo().equals(schoolTitleNo)) {
                return true;
            }
            if (!TextUtils.isEmpty(eduTitleNo) && !userInfoBean.getEduTitleNo().equals(eduTitleNo)) {
                return true;
            }
            if (!tvSkill.getText().toString().trim().equals(skinStr)) {
                return true;
            }
            if (!tvIntroduce.getText().toString().trim().equals(userInfoBean.getDoctorIntroduce())) {
                return true;
            }
            return !tvAbstract.getText().toString().trim().equals(userInfoBean.getDoctorAbstract());
        }
        return true;
    }

    /**
     * 返回点击
     */
    public void pressBack() {
        // With no changes the activity finishes at once. Otherwise a non-cancelable dialog
        // appears: its positive button logs and finishes, and its negative button only logs, so
        // the user stays on the screen.
        if (!isEdit()) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u6e29\u99a8\u63d0\u793a");
            builder.setCancelable(false);
            builder.setMessage("\u60a8\u5df2\u6709\u66f4\u6539\u57fa\u672c\u4fe1\u606f\uff0c\u662f\u5426\u4e0d\u4fdd\u5b58\u5c31\u8fdb\u884c\u9000\u51fa\uff1f");
            builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Teemo.trackEvent(0, 0, "c_myInfo_window_affirm");
                    finish();
                }
            }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Teemo.trackEvent(0, 0, "c_myInfo_window_cancel");
                }
            });
            builder.create().show();
        }
    }

    /**
     * While isEdit is true, any keyCode shows the confirmation dialog and is consumed by returning
     * true. Otherwise the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否响应按键
        if (isEdit()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u6e29\u99a8\u63d0\u793a");
            builder.setCancelable(false);
            builder.setMessage("\u60a8\u5df2\u6709\u66f4\u6539\u57fa\u672c\u4fe1\u606f\uff0c\u662f\u5426\u4e0d\u4fdd\u5b58\u5c31\u8fdb\u884c\u9000\u51fa\uff1f");
            builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Teemo.trackEvent(0, 0, "c_myInfo_window_affirm");
                    finish();
                }
            }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Teemo.trackEvent(0, 0, "c_myInfo_window_cancel");
                }
            });
            builder.create().show();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    public static Intent newIntent(Context context) {
        return new Intent(context, PersonInfoActivity.class);
    }


    /**
     * The ids listed here must match the R.id cases in the switch below; 2131296819 names no view
     * of this layout. A view whose id is not listed never reaches this method.
     */
    @OnClick({
            R.id.layout_copy, R.id.layout_callphone, R.id.layout_hospital, R.id.layout_esign, R.id.layout_office, R.id.tv_introduce, R.id.layout_abstract, R.id.tv_abstract,
            R.id.layout_introduce, R.id.layout_skill, 2131296819, R.id.layout_title
    })
    public void onViewClicked(View view) {
        // Each branch logs its own event and then acts; ids with no case fall through to default
        // and do nothing.
        switch (view.getId()) {


            //选择所在医院
            case R.id.layout_hospital:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_hospital");
                // Passes the hospital name now shown as the picker's starting value. The office,
                // title and skill branches below do the same with their own views.
                AppRouter.toHospitalActivity(provideContext(), tvHospital.getText().toString().trim());
                break;

            //选择科室
            case R.id.layout_office:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_section");
                AppRouter.toOfficeActivity(provideContext(), tvOffice.getText().toString().trim());
                break;

            //选择职称
            case R.id.layout_title:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_professional");
                AppRouter.toTitleActivity(provideContext(), tvTitle.getText().toString().trim());
                break;

            //选择擅长
            case R.id.layout_skill:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_merit");
                AppRouter.toSkillActivity(provideContext(), tvSkill.getText().toString().trim());
                break;

            //个人简介
            case R.id.tv_introduce:
            case R.id.layout_introduce:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_abstract");
                // The last argument, 2, is the same number that setInfo's case 2 routes to
                // tvIntroduce.
                AppRouter.toInfoEditActivity(provideContext(), new InfoEditBean("\u4e2a\u4eba\u7b80\u4ecb", "\u8bf7\u8f93\u5165...", tvIntroduce.getText().toString().trim(),
                        500, 2));
                break;

            //一句话介绍
            case R.id.layout_abstract:
            case R.id.tv_abstract:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_bright");
                // The last argument, 1, is the number that setInfo's case 1 routes to tvAbstract,
                // which also toggles its visibility.
                AppRouter.toInfoEditActivity(provideContext(), new InfoEditBean("\u4e00\u53e5\u8bdd\u4ecb\u7ecd", "\u8bf7\u8f93\u5165...", tvAbstract.getText().toString().trim(),
                        30, 1));
                break;
            //电子签名
            case R.id.layout_esign:
                Teemo.trackEvent(0, 0, "c_myInfo_modify_signature");
                // eSignUrl is null until setUserInfo or setEsign supplies a URL.
                AppRouter.toEsignatureActivity(provideContext(), null, null, eSignUrl, true, 3);
                break;
            //联系客服
            case R.id.layout_callphone:
                // toOperate does not read its code argument; the dialog depends only on the cached
                // config.
                toOperate(C.REQUEST_CALL_CODE);
                break;
            //复制客服微信
            case R.id.layout_copy:
                // Copies only when tvWeixin has non-blank text, which setData fills; otherwise the
                // tap does nothing and shows no toast.
                if (!TextUtils.isEmpty(tvWeixin.getText().toString().trim())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", tvWeixin.getText().toString().trim());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showToast("\u590d\u5236\u6210\u529f");
                }
                break;
            default:
                break;


        }


    }

    @Override
    public void toOperate(int code) {
        // Without a cached ConfigBean nothing happens and no dialog is shown.
        ConfigBean configBean = ConsultCacheManager.getConfig();
        if (configBean != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
            builder.setTitle("\u8054\u7cfb\u5ba2\u670d");
            builder.setCancelable(false);
            // The message is the service phone number and the service hours, with a blank line
            // between them.
            builder.setMessage(StringUtils.joinString(configBean.getServicetel(), "\n\n",
                    configBean.getServiceonlinetime()));
            builder.setPositiveButton("\u547c\u53eb", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + configBean.getServicetel()));
                    startActivity(dialIntent);
                }
            }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
            builder.create().show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片成功
        if (resultCode == RESULT_OK) {
            if (requestCode == C.REQUEST_IMAGE_CODE) {
                // Takes only the first path from the Matisse result.
                receivedPath = Matisse.Companion.obtainPathIdResult(data).get(0);
                file = new File(receivedPath);
                // The local file is shown in the header first, so the new avatar appears before
                // the upload finishes.
                GlideUtils.loadCircleImgae(provideContext(), file, ivHeader);
                showDialog();
                qiniuUtil.upload(receivedPath, qiniuKey, currentToken, new QiuniuCallback() {
                    @Override
                    public void imageCallBack(String s) {
                        uploadedUrl = s;
                        SDLogUtil.i("---------------------------------------" + uploadedUrl);
                        // Uses a fresh SaveDoctorBean holding only the figure URL, so unsaved
                        // profile edits in doctorBean are not sent with the avatar.
                        SaveDoctorBean saveDoctorBean = new SaveDoctorBean();
                        saveDoctorBean.setFigureUrl(uploadedUrl);
                        getPresenter().updateDcotorInfo(saveDoctorBean);
                    }
                });

            }
        }

    }


    //获取用户基本信息
    @Override
    public void setUserInfo(UserInfoBean userInfo) {
        // A null bean is ignored, which leaves userInfoBean null and isEdit reporting edited.
        if (userInfo != null) {
            userInfoBean = userInfo;
            // Writes the loaded info into the shared cache, which upLoadImageOk later reads back
            // and updates.
            ConsultCacheManager.setUserInfo(userInfo);
            //头像
            GlideUtils.loadImage(provideContext(), userInfo.getFigureUrl(), ivHeader, R.drawable.mine_header, 200, 0, 0f, true);
            // These assignments reset the baseline, so after a reload isEdit and updataInfo
            // compare against the new server values.
            hospitalNo = userInfo.getHospitalNo();
            departmentNo = userInfo.getDepartmentNo();
            jobTitleNo = userInfo.getJobTitleNo();
            schoolTitleNo = userInfo.getSchoolTitleNo();
            eduTitleNo = userInfo.getEduTitleNo();
            skinStr = StringUtils.getSKills("/", userInfo.getDiseaseNos());
            introduceStr = userInfo.getDoctorIntroduce().trim();
            abstractStr = userInfo.getDoctorAbstract().trim();

            //姓名
            tvName.setText(userInfo.getDoctorName());
            //性别
            tvSex.setText(StringUtils.getGender(userInfo.getDoctorGender()));
            //医院名称
            tvHospital.setText(userInfo.getHospitalName());
            tvOffice.setText(userInfo.getDepartmentName());
            //职称
            tvTitle.setText(StringUtils.joinStringByTab("/", userInfo.getJobTitleName(), userInfo.getEduTitleName(),
                    userInfo.getSchoolTitleName()));
            //擅长
            tvSkill.setText(skinStr);
            //电子签名
            eSignUrl = userInfo.getSignatureUrl();
            //一句话介绍
            if (TextUtils.isEmpty(abstractStr)) {
                abstractStr = "";
                // An empty abstract hides its view; setInfo shows it again once non-empty content
                // arrives.
                tvAbstract.setVisibility(View.GONE);
            }
            //个人简介
            if (TextUtils.isEmpty(introduceStr)) {
                introduceStr = "";
            }
            tvAbstract.setText(abstractStr);
            tvIntroduce.setText(introduceStr);
            // Without a signature URL, tvEsign keeps the text it started with.
            if (!TextUtils.isEmpty(eSignUrl)) {
                tvEsign.setText("\u5df2\u7b7e\u540d");
            }

        }

    }

    @Override
    public void setEsign(EsignEvent esignEvent) {
        // A null event or empty URL is ignored, so an existing signature is never cleared here.
        if (esignEvent != null && !TextUtils.isEmpty(esignEvent.getUrl())) {
            eSignUrl = esignEvent.getUrl();
            tvEsign.setText("\u5df2\u7b7e\u540d");
        }

    }

    @Override
    public void setNiuToken(NiuTokenBean niuToken) {
        // A null token bean is ignored, keeping any earlier token and key.
        if (niuToken != null) {
            //七牛的上传Token
            currentToken = niuToken.getToken();
            //七牛的上传路径KEY
            qiniuKey = niuToken.getKey();

        }
    }

    @Override
    public void upLoadImageOk() {
        //更新本地缓存中的userinfo
        UserInfoBean userInfo = ConsultCacheManager.getUserInfo();
        // When nothing is cached, the cache update is skipped, but the event below is still
        // posted.
        if (userInfo != null) {
            userInfo.setFigureUrl(uploadedUrl);
            ConsultCacheManager.setUserInfo(userInfo);
        }
        //发个消息，通知各处更新头像
        Rxbus1.getInstance().post(new UpHeaderEvent(file));
    }

    @Override
    public void setData(AuditStatusBean auditStatusBean) {
        // Fills the contact rows. callPhone is stored here, but toOperate dials the number from
        // the cached config.
        if (auditStatusBean != null) {
            callPhone = auditStatusBean.getServicePhone();
            serviceTime = auditStatusBean.getServiceTime();
            tvPhoneTips.setText(auditStatusBean.getServiceText());
            tvPhone.setText(callPhone);
            tvWeixin.setText(auditStatusBean.getWeChat());
            tvWeixinTips.setText(auditStatusBean.getDoctorAssistant());
        }
    }

    @Override
    public void setHospital(HospitalBean bean) {
        if (bean != null) {
            // Both steps are needed: the bean feeds updataInfo, and hospitalNo feeds isEdit.
            hospitalBean = bean;
            hospitalNo = bean.getHospitalNo();
            tvHospital.setText(bean.getHospitalName());

        }

    }

    @Override
    public void setOffice(OfficeBean bean) {
        // Same split as setHospital: officeBean is read by updataInfo, and departmentNo by isEdit.
        if (bean != null) {
            officeBean = bean;
            departmentNo = bean.getDepartmentNo();
            tvOffice.setText(bean.getDepartmentName());
        }

    }

    @Override
    public void setJob(JobEvent job) {
        if (job != null) {
            jobHospital = job.getJobHospital();
            jobSchool = job.getJobSchool();
            jobAcademic = job.getJobAcademic();
            // Builds hospital/school/academic title names, putting "/" before the second and third
            // parts. Example: "A", "B", "C" give "A/B/C". A null part leaves its code field
            // unchanged.
            StringBuffer stringBuffer = new StringBuffer();
            if (jobHospital != null) {
                stringBuffer.append(jobHospital.getTitleName());
                jobTitleNo = jobHospital.getTitleNo();
            }
            if (jobSchool != null) {
                stringBuffer.append("/");
                stringBuffer.append(jobSchool.getTitleName());
                schoolTitleNo = jobSchool.getTitleNo();
            }
            if (jobAcademic != null) {
                stringBuffer.append("/");
                stringBuffer.append(jobAcademic.getTitleName());
                eduTitleNo = jobAcademic.getTitleNo();
            }
            tvTitle.setText(stringBuffer.toString());
        }

    }

    @Override
    public void setSkill(SkillContentEvent skill) {
        // Cleared before the null check, so codes from an earlier selection never pile up with new
        // ones.
        skillNo.clear();
        if (skill != null) {
            setSkills(skill.getList());
        }

    }

    @Override
    public void setInfo(InfoEditEvent info) {
        // Type 1 updates the abstract and its visibility, type 2 updates the introduction, and any
        // other type changes nothing.
        switch (info.getType()) {
            case 1:
                if (TextUtils.isEmpty(info.getContent())) {
                    tvAbstract.setVisibility(View.GONE);
                } else {
                    tvAbstract.setVisibility(View.VISIBLE);
                }
                tvAbstract.setText(info.getContent());
                break;
            case 2:
                tvIntroduce.setText(info.getContent());
                break;
        }
    }

    @Override
    public void updateInfo() {
        //刷新个人中心信息
        Rxbus1.getInstance().post(new ReloadDoctorInfoEvent());
        finish();
    }

    /**
     * Save payload filled by updataInfo. Only the setters that ran carry values; the avatar upload
     * builds its own bean.
     */
    SaveDoctorBean doctorBean = new SaveDoctorBean();


    /**
     * Names are joined with "/" and codes collected in the same order. Example: [A with d1, B with
     * d2] gives "A/B" and skillNo [d1, d2]. A null or empty list leaves tvSkill unchanged.
     */
    public void setSkills(List<SkillsBean> list) {
        if (list != null && list.size() > 0) {
            int size = list.size();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    stringBuffer.append(list.get(i).getDiseaseName());
                } else {
                    stringBuffer.append("/");
                    stringBuffer.append(list.get(i).getDiseaseName());
                }
                skillNo.add(list.get(i).getDiseaseNo());
            }
            tvSkill.setText(stringBuffer.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //设置保存按钮
        menu.add(1, 1, 1, "保存");
        MenuItem menuItem = menu.getItem(0);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Sets only the fields that differ from the loaded info, then always calls updateDcotorInfo,
     * even when nothing was set. Picker fields are compared through their beans, and the text
     * fields through the views against the trimmed baselines.
     */
    public void updataInfo() {
        if (hospitalBean != null && !userInfoBean.getHospitalNo().equals(hospitalBean.getHospitalNo())) {
            doctorBean.setHospitalNo(hospitalBean.getHospitalNo());
        }
        if (officeBean != null && !userInfoBean.getDepartmentNo().equals(officeBean.getDepartmentNo())) {
            doctorBean.setDepartmentNo(officeBean.getDepartmentNo());
        }
        if (jobHospital != null && !userInfoBean.getJobTitleNo().equals(jobHospital.getTitleNo())) {
            doctorBean.setJobTitleNo(jobHospital.getTitleNo());
        }
        if (jobAcademic != null && !userInfoBean.getEduTitleNo().equals(jobAcademic.getTitleNo())) {
            doctorBean.setEduTitleNo(jobAcademic.getTitleNo());
        }
        if (jobSchool != null && !userInfoBean.getSchoolTitleNo().equals(jobSchool.getTitleNo())) {
            doctorBean.setSchoolTitleNo(jobSchool.getTitleNo());
        }
        // A changed skill text sends the whole skillNo list, not just the added codes.
        if (!skinStr.equals(tvSkill.getText().toString())) {
            doctorBean.setDiseaseNos(skillNo);
        }
        if (!skinStr.equals(tvSkill.getText().toString())) {
            doctorBean.setDiseaseNos(skillNo);
        }
        // The check uses the untrimmed view text, and the value sent is trimmed. Example: a
        // baseline of "Hi" with the view showing "Hi" sends nothing.
        if (!introduceStr.equals(tvIntroduce.getText().toString())) {
            doctorBean.setDoctorIntroduce(tvIntroduce.getText().toString().trim());
        }
        if (!abstractStr.equals(tvAbstract.getText().toString())) {
            doctorBean.setDoctorAbstract(tvAbstract.getText().toString().trim());
        }
        getPresenter().updateDcotorInfo(doctorBean);

    }


}
