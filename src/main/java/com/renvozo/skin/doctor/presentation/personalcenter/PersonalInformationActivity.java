/*
 * Collects a doctor's certification profile and then creates or updates the doctor record through
 * the presenter. The profile covers the avatar, identity status, e-signature, hospital,
 * department, titles and skills. On start the presenter loads the user info, and setUserInfo uses
 * it to prefill the screen and the codes that are later sent. Picker screens opened from
 * onViewClicked report back through the setX view callbacks, which store the chosen codes in
 * fields and show the names. The avatar and e-signature flows first need an upload token, and
 * tokenType records which flow asked so that setNiuToken can resume it.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.IdentityEvent;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.event.UploadHeaderEvent;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.JobBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.QiniuUtil;
import com.renvozo.skin.doctor.utils.QiuniuCallback;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInformationActivity extends BaseActivity<PersonalInformationContract.Presenter> implements PersonalInformationContract.View {


    @BindView(R.id.layout_sex)
    LinearLayout layoutSex;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.layout_hospital)
    LinearLayout layoutHospital;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_feman)
    RadioButton rbFeman;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;
    @BindView(R.id.layout_skill)
    LinearLayout layoutSkill;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.tv_step)
    TextView tvStep;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_inputName)
    LinearLayout layoutInputName;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_office)
    TextView tvOffice;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_skill)
    TextView tvSkill;
    @BindView(R.id.tv_elename)
    TextView tvElename;
    String gender = "3";
    HospitalBean hospitalBean;
    OfficeBean officeBean;
    String doctorName;
    /**
     * One bean is reused for every submit; createInfo and updataInfo overwrite each field they
     * send, so values from an earlier attempt are replaced on the next one.
     */
    SaveDoctorBean doctorBean = new SaveDoctorBean();
    JobBean jobHospital;
    JobBean jobSchool;
    JobBean jobAcademic;
    /**
     * Title codes sent on save; setJob sets a code to an empty string when its slot was not
     * chosen, while setUserInfo copies whatever the user info holds.
     */
    String jobDoctorNo;
    String jobSchoolNo;
    String jobAcademicNo;

    /**
     * Records which flow requested the upload token: 0 resumes the avatar picker and 1 opens the
     * e-signature screen once setNiuToken runs.
     */
    private int tokenType = 0;
    /**
     * Avatar URL sent on save; it starts as the loaded profile's URL and is replaced by the upload
     * result when a new image was picked.
     */
    private String figureUri;
    //提交上来的状态
    int status = 0;
    //认证的状态
    private int isIdentityStatus = 0;
    /**
     * Local file path of a newly picked avatar; a non-empty value means the image must be uploaded
     * before the profile is saved.
     */
    private String receivedPath;
    /**
     * Stays empty until setNiuToken stores it; the click handlers check for emptiness to decide
     * whether to request a token first.
     */
    private String qiniuToken;
    private String qiniuKey;
    /**
     * Skill codes in the same order as the names shown in tvSkill.
     */
    private List<String> skillNo = new ArrayList<>();
    private String eSignUrl;
    /**
     * Stays null until the user info loads; null or a doctor status of 0 makes submit create a
     * record instead of updating one.
     */
    UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // Binding has to follow setContentView because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("完善医生信息").canBack(true).build();
        getPresenter().start();
        // The user info arrives asynchronously through setUserInfo, which prefills the form and
        // sets userInfo and status.
        getPresenter().getUserInfo();
    }


    @Override
    public PersonalInformationContract.Presenter createPresenter() {
        return new PersonalInformationPresenter();
    }

    @Override
    public void setHospital(HospitalBean hospitalBean) {
        // A null selection is ignored, so the previous hospital and its code are kept.
        if (hospitalBean != null) {
            this.hospitalBean = hospitalBean;
            tvHospital.setText(hospitalBean.getHospitalName());
        }
    }

    @Override
    public void setOffice(OfficeBean officeBean) {
        // A null selection is ignored, leaving the earlier department in place.
        if (officeBean != null) {
            this.officeBean = officeBean;
            tvOffice.setText(officeBean.getDepartmentName());
        }
    }

    @Override
    public void setJob(JobEvent event) {
        if (event != null) {
            this.jobHospital = event.getJobHospital();
            jobSchool = event.getJobSchool();
            jobAcademic = event.getJobAcademic();
            // Joins the chosen title names with commas in hospital, school, academic order. For
            // example, a hospital title A and an academic title C with no school title show "A,C",
            // with jobSchoolNo set to "".
            StringBuffer sb = new StringBuffer();
            if (jobHospital != null) {
                sb.append(jobHospital.getTitleName());
                jobDoctorNo = jobHospital.getTitleNo();
            } else {
                jobDoctorNo = "";
            }
            if (jobSchool != null) {
                sb.append(",");
                sb.append(jobSchool.getTitleName());
                jobSchoolNo = jobSchool.getTitleNo();
            } else {
                jobSchoolNo = "";
            }
            if (jobAcademic != null) {
                sb.append(",");
                sb.append(jobAcademic.getTitleName());
                jobAcademicNo = jobAcademic.getTitleNo();
            } else {
                jobAcademicNo = "";
            }
            tvTitle.setText(sb.toString());
        }
    }

    @Override
    public void setSkill(SkillContentEvent event) {
        // Cleared first so that a new selection replaces the earlier codes; a null event leaves
        // the list empty but keeps tvSkill's old text.
        skillNo.clear();
        if (event != null) {
            setSkills(event.getList());
        }
    }

    /**
     * Appends each code to skillNo and joins the names with "/". For example, X, Y and Z show
     * "X/Y/Z" and add three codes. A null or empty list changes neither the text nor the codes.
     */
    public void setSkills(List<SkillsBean> list) {
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, num = list.size(); i < num; i++) {
                if (i == 0) {
                    sb.append(list.get(i).getDiseaseName());

                } else {
                    sb.append("/").append(list.get(i).getDiseaseName());
                }
                skillNo.add(list.get(i).getDiseaseNo());
            }
            tvSkill.setText(sb.toString());
        }
    }

    @Override
    public void createDoctorOk(ResponseData responseData) {

        if (responseData != null) {

            // On the success code the screen routes to the authentication page with the loaded
            // doctor status and closes. The hint toast is shown whether or not the call succeeded.
            if (C.SUCCEEDCODE.equals(responseData.getCode())) {
                AppRouter.toAuthenticationActivity(provideContext(), status);
                finish();
            }
            ToastUtil.showToast(responseData.getHint());
        }
    }

    @Override
    public void setNiuToken(NiuTokenBean bean) {
        if (bean != null) {
            qiniuToken = bean.getToken();
            qiniuKey = bean.getKey();
        }
        // Resumes the flow that requested the token, using the value stored before getNiuToken was
        // called. A null bean still resumes, with the token fields left as they were.
        switch (tokenType) {
            case 0:
                uploadHeader();
                break;
            case 1:
                // Passes the loaded doctor status, or 0 when the user info has not arrived yet.
                AppRouter.toEsignatureActivity(provideContext(), qiniuToken, qiniuKey,
                        eSignUrl,true,userInfo == null ? 0 : userInfo.getDoctorStatus());
                break;
        }
    }

    public void uploadHeader() {
        AppRouter.toUploadHeaderActivity(provideContext());
    }

    @Override
    public void setEsign(EsignEvent event) {
        if (event != null) {
            // Stores the signature URL that is sent on save and marks the row as signed.
            eSignUrl = event.getUrl();
            tvElename.setText("已签名");
        }
    }


    @Override
    public void setHeader(UploadHeaderEvent event) {
        if (event != null) {
            // The picked image is a local file; it is kept in receivedPath so that submit uploads
            // it. Making ivHeader visible lets the avatar check on submit pass.
            receivedPath = event.getImageUrl();
            GlideUtils.loadCircleImgae(provideContext(),new File(receivedPath), ivHeader);
            tvHeader.setVisibility(View.INVISIBLE);
            ivHeader.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setidentityStatus(IdentityEvent identityEvent) {
        if (identityEvent != null) {
            // Stored for the name-row click; only status 1 shows the verified label, and any other
            // status clears it.
            isIdentityStatus = identityEvent.getStatus();
            if (1 == identityEvent.getStatus()) {
                tvName.setText("已认证");
            } else {
                tvName.setText(null);
            }
        }
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, PersonalInformationActivity.class);
    }


    @OnClick({R.id.layout_name, R.id.layout_elename, R.id.layout_hospital, R.id.layout_office,
            R.id.layout_title, R.id.layout_skill, R.id.layout_header,
            R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_name:
                // Status 0 starts identity auth, while 1 and 2 open account web pages with
                // different actions; any other value does nothing.
                switch (isIdentityStatus) {
                    case 0:
                        MTAccount.identityAuth(this, "&auth_type=real_name&need_live_check=0&need_identity_pic=1&need_handheld_pic=0");
                        break;
                    case 1:
                        AccountSdkWebViewActivity
                                .startAccountFunction(this, MTAccount.getHostClientId(), "/index.html#/client/dispatch?action=id_authed");
                        break;
                    case 2:
                        AccountSdkWebViewActivity
                                .startAccountFunction(this, MTAccount.getHostClientId(), "/index.html#/client/dispatch?action=id_auth_applying");
                        break;
                }
                break;
            case R.id.layout_elename:
                // Without a token, one is requested first and setNiuToken opens the signature
                // screen after it arrives.
                if (TextUtils.isEmpty(qiniuToken)) {
                    tokenType = 1;
                    getPresenter().getNiuToken();
                } else {
                    AppRouter.toEsignatureActivity(provideContext(), qiniuToken, qiniuKey,eSignUrl,true,userInfo == null ? 0 : userInfo.getDoctorStatus());
                }

                break;
            case R.id.layout_hospital:
                // Each picker receives the name currently shown, and its result comes back through
                // the matching setX callback.
                AppRouter.toHospitalActivity(provideContext(), tvHospital.getText().toString().trim());
                break;
            case R.id.layout_office:
                AppRouter.toOfficeActivity(provideContext(), tvOffice.getText().toString().trim());
                break;
            case R.id.layout_title:
                AppRouter.toTitleActivity(provideContext(), tvTitle.getText().toString().trim());
                break;
            case R.id.layout_skill:
                AppRouter.toSkillActivity(provideContext(), tvSkill.getText().toString().trim());
                break;
            case R.id.layout_header:
                // Without a token, one is requested first and setNiuToken opens the avatar picker;
                // otherwise the picker opens directly.
                if (TextUtils.isEmpty(qiniuToken)) {
                    tokenType = 0;
                    getPresenter().getNiuToken();
                } else {
                    uploadHeader();
                }
                break;
            case R.id.tv_next:
                // Only GONE fails this check. setUserInfo sets GONE when the profile has no avatar
                // URL, and setHeader makes the view visible. The checks run in order, so only the
                // first missing field is reported.
                if (View.GONE == ivHeader.getVisibility()) {
                    ToastUtil.showToast("请上传您的头像");
                    return;
                }
                if (TextUtils.isEmpty(tvHospital.getText().toString().trim())) {
                    ToastUtil.showToast("请选择您所在的医院");
                    return;
                }
                if (TextUtils.isEmpty(tvOffice.getText().toString().trim())) {
                    ToastUtil.showToast("请选择您所在的科室");
                    return;
                }
                if (TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
                    ToastUtil.showToast("医生职称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(tvSkill.getText().toString().trim())) {
                    ToastUtil.showToast("您需要至少选择一个擅长哦~");
                    return;
                }
                // The event is tracked only after every check has passed.
                Teemo.trackEvent(0, 0, "c_editCertInfo_nextStep", new EventParam.Param[0]);
                // Without a newly picked file, the save uses figureUri as it was loaded from the
                // profile.
                if (TextUtils.isEmpty(receivedPath)) {
                    if (userInfo != null && userInfo.getDoctorStatus() != 0 ) {
                        updataInfo();
                    }else{
                        createInfo();
                    }
                } else {
                    QiniuUtil util = new QiniuUtil();
                    // The progress dialog covers the upload; the callback closes it, stores the
                    // returned URL in figureUri, and then chooses update or create with the same
                    // rule as above.
                    showDialog();
                    util.upload(receivedPath, qiniuKey, qiniuToken, new QiuniuCallback() {
                        @Override
                        public void imageCallBack(String str) {
                            figureUri = str;
                            cancelDialog();
                            if (userInfo != null && userInfo.getDoctorStatus() != 0) {
                                updataInfo();
                            }else{
                                createInfo();
                            }
                        }
                    });

                }
                break;

        }
    }


    /**
     * Fills the bean from the current fields and asks the presenter to create the record. A
     * missing hospital or department sends an empty code.
     */
    public void createInfo() {

        doctorBean.setFigureUrl(figureUri);
        doctorBean.setDepartmentNo(officeBean != null ? officeBean.getDepartmentNo() : "");
        doctorBean.setSignatureUrl(eSignUrl);
        doctorBean.setHospitalNo(hospitalBean != null ? hospitalBean.getHospitalNo() : "");
        doctorBean.setJobTitleNo(jobDoctorNo);
        doctorBean.setEduTitleNo(jobAcademicNo);
        doctorBean.setSchoolTitleNo(jobSchoolNo);
        doctorBean.setDiseaseNos(skillNo);
        getPresenter().saveDoctor(doctorBean);
    }

    /**
     * Fills the same fields as createInfo but calls the update request, and is used when the
     * loaded doctor status is not 0.
     */
    public void updataInfo(){
        doctorBean.setFigureUrl(figureUri);
        doctorBean.setDepartmentNo(officeBean != null ? officeBean.getDepartmentNo() : "");
        doctorBean.setSignatureUrl(eSignUrl);
        doctorBean.setHospitalNo(hospitalBean != null ? hospitalBean.getHospitalNo() : "");
        doctorBean.setJobTitleNo(jobDoctorNo);
        doctorBean.setEduTitleNo(jobAcademicNo);
        doctorBean.setSchoolTitleNo(jobSchoolNo);
        doctorBean.setDiseaseNos(skillNo);
        getPresenter().updateDcotorInfo(doctorBean);
    }

    @Override
    public void setUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            // Caches the loaded profile through ConsultCacheManager before the screen uses it.
            ConsultCacheManager.setUserInfo(userInfoBean);
            userInfo = userInfoBean;
            // This doctor status is later passed to the authentication screen after a successful
            // save.
            status = userInfoBean.getDoctorStatus();
            isIdentityStatus = userInfoBean.getIdcardStatus();
            if (1 == isIdentityStatus) {
                tvName.setText("已认证");
            }
            eSignUrl = userInfoBean.getSignatureUrl();
            figureUri = userInfoBean.getFigureUrl();
            jobDoctorNo = userInfoBean.getJobTitleNo();
            jobSchoolNo = userInfoBean.getSchoolTitleNo();
            jobAcademicNo = userInfoBean.getEduTitleNo();
            // These fresh beans hold only the codes, so a save sends the loaded codes unless a
            // picker replaces the beans.
            hospitalBean = new HospitalBean();
            hospitalBean.setHospitalNo(userInfoBean.getHospitalNo());
            officeBean = new OfficeBean();
            officeBean.setDepartmentNo(userInfoBean.getDepartmentNo());

            // The visibility set here is what the submit check reads: no avatar URL leaves
            // ivHeader GONE and blocks submission until an image is picked.
            if (TextUtils.isEmpty(figureUri)) {
                tvHeader.setVisibility(View.VISIBLE);
                ivHeader.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.INVISIBLE);
                ivHeader.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(provideContext(),figureUri, ivHeader, R.drawable.mine_header, 200, 0, 0f, true);
            }

            if (!TextUtils.isEmpty(userInfoBean.getSignatureUrl())){
                tvElename.setText("已签名");
            }
            etName.setText(userInfoBean.getDoctorName());
            // Gender "1" checks the man button and "2" the woman button; any other value leaves
            // both unchecked.
            switch (userInfoBean.getDoctorGender()) {
                case "1":
                    rbMan.setChecked(true);
                    break;
                case "2":
                    rbFeman.setChecked(true);
                    break;
            }
            tvHospital.setText(userInfoBean.getHospitalName());
            tvOffice.setText(userInfoBean.getDepartmentName());
            // Builds the titles text in the same order as setJob. For example, job title A and
            // education title C with no school title show "A,C".
            StringBuffer sb = new StringBuffer(userInfoBean.getJobTitleName());
            if (!TextUtils.isEmpty(userInfoBean.getSchoolTitleName())) {
                sb.append(",");
                sb.append(userInfoBean.getSchoolTitleName());
            }
            if (!TextUtils.isEmpty(userInfoBean.getEduTitleName())) {
                sb.append(",");
                sb.append(userInfoBean.getEduTitleName());
            }
            tvTitle.setText(sb.toString());
            // Shows the loaded skills and appends their codes to skillNo through setSkills.
            setSkills(userInfoBean.getDiseaseNos());

        }
    }
}
