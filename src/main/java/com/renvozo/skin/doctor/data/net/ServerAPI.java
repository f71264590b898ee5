/*
 * Declares the Retrofit HTTP contract between the doctor app and its backend, one abstract method
 * per endpoint, with paths resolved against BASE_URL. Every method is a POST, and most pass a
 * loose Map<String, Object> as the request body, which the Retrofit instance's converter
 * serializes. A few pass a typed bean instead. Results arrive as RxJava Observables, almost all
 * wrapping a ResponseData envelope whose type argument names the payload bean. The two exceptions
 * are sendCode, which yields a bare String, and checkUpdate, which yields VersionInfoParBean
 * directly. The methods share no state, so calls can be made in any order, apart from whatever
 * session the server expects.
 */
package com.renvozo.skin.doctor.data.net;

import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.AccountInfoBean;
import com.renvozo.skin.doctor.data.model.AddDiseaseBean;
import com.renvozo.skin.doctor.data.model.ArticleBean;
import com.renvozo.skin.doctor.data.model.ArticleResponseBean;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.ChatCloseReasonBean;
import com.renvozo.skin.doctor.data.model.ChatConsultInfoBean;
import com.renvozo.skin.doctor.data.model.CommonBean;
import com.renvozo.skin.doctor.data.model.CommonTemplateBean;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.ConsultationContentBean;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.data.model.DepartmentBean;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseCaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseContentBean;
import com.renvozo.skin.doctor.data.model.DiseaseSearchBean;
import com.renvozo.skin.doctor.data.model.DoctorIdentificationBean;
import com.renvozo.skin.doctor.data.model.DrugDetailBean;
import com.renvozo.skin.doctor.data.model.DrugListResponseBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.ImageCodeBean;
import com.renvozo.skin.doctor.data.model.IncomeContentBean;
import com.renvozo.skin.doctor.data.model.JobContentBean;
import com.renvozo.skin.doctor.data.model.MineQrCodeBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.data.model.RegisterDeviceBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.data.model.ServicePriceBean;
import com.renvozo.skin.doctor.data.model.SkillContentBean;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.data.model.SystemMessageContentBean;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;
import com.renvozo.skin.doctor.data.model.TemplateExtBean;
import com.renvozo.skin.doctor.data.model.UndealConsultContentBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.model.UserStatusBean;
import com.renvozo.skin.doctor.data.model.VersionInfoParBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDetailBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDiseaseBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDiseaseRespBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Callers get an implementation from a Retrofit instance built on BASE_URL with an RxJava 2 call
 * adapter. Each returned Observable is cold, so no request goes out until it is subscribed, and
 * each new subscription repeats the request. Raw ResponseData return types declare no payload
 * type, so callers of those methods can only inspect the envelope.
 */
public interface ServerAPI {

    /**
     * Interface fields are implicitly public static final. The trailing slash is needed because
     * Retrofit resolves relative paths such as "v1/mobile/token" against this URL, and it rejects
     * base URLs that lack one.
     */
    String BASE_URL = "https://api-mtdrskin.health.renvozo.com/";

    //登录
    @POST("v1/mobile/token")
    Observable<ResponseData<User>> login(@Body Map<String, Object> values);

    /**
     * The envelope is raw, so logout success is judged only from ResponseData itself and not from
     * any payload.
     */
    @POST("v1/auth/authentic/logout")
    Observable<ResponseData> loginOut(@Body Map<String, Object> values);

    /**
     * Like login and changeToken, this yields a User payload, but it is sent to a separate path
     * under v1/login instead of v1/auth/authentic.
     */
    @POST("v1/login/mtChangeToken")
    Observable<ResponseData<User>> mtChangeToken(@Body Map<String, Object> values);

    /**
     * Shares its ResponseData<User> result shape with login, so callers can handle both responses
     * with the same code.
     */
    @POST("v1/auth/authentic/changeToken")
    Observable<ResponseData<User>> changeToken(@Body Map<String, Object> values);


    @POST("v1/common/verificationCode/getVerificationCode")
    Observable<ResponseData<ImageCodeBean>> getVerificationCode();

    /**
     * Unlike sendCode further down, which posts to v1/common/mobile/sendCode and returns a bare
     * String, this posts to v1/mobile/sendCode and wraps its String in ResponseData.
     */
    @POST("v1/mobile/sendCode")
    Observable<ResponseData<String>> obtainCodeNew(@Body Map<String, Object> values);

    //首页数据
    @POST("v1/doctor/index")
    Observable<ResponseData<HomePageBean>> getHomepage(@Body Map<String, Object> values);

    /**
     * 消息
     */
    //系统消息
    @POST("v1/systemMessage/newInfo")
    Observable<ResponseData<SystemInfoBean>> getSystemNewInfo();

    //系统消息列表
    @POST("v1/systemMessage/list")
    Observable<ResponseData<SystemMessageContentBean>> getSystemInfos(@Body Map<String, Object> body);

    /**
     * 更改服务状态
     */
    @POST("/v1/doctor/consultation/receptEmergency")
    Observable<ResponseData> receptEmergency(@Body Map<String, Object> values);


    /**
     * 咨询
     */
    @POST("v1/doctor/consultation/queryEmergencyConList")
    Observable<ResponseData<ConsultationContentBean>> getWaitConsultatios(@Body Map<String, Object> values);

    /**
     * The filters the server expects in the map are set by the caller. The whole reply is
     * deserialized into a single UndealConsultContentBean.
     */
    @POST("v1/doctor/consultation/undealList")
    Observable<ResponseData<UndealConsultContentBean>> undealList(@Body Map<String, Object> values);

    /**
     * Consultation detail is fetched from a path outside v1/doctor, and the map body carries
     * whatever key the server uses to select the consultation.
     */
    @POST("v1/consultation/detail")
    Observable<ResponseData<ConsultationDetailBean>> getConsultDetail(@Body Map<String, Object> values);


    /**
     * 用户恢复聊天室接口
     */
    @POST("v1/consultation/chat/reStartChatRoom")
    Observable<ResponseData> reStartChatRoom(@Body Map<String, Object> values);

    /**
     * 关闭IM聊天控制
     */
    @POST("v1/consultation/chat/closeChatService")
    Observable<ResponseData> closeChatService(@Body Map<String, Object> values);

    /**
     * 关闭IM聊天控制new
     */
    @POST("v1/consultation/chat/closeChatByDoctor")
    Observable<ResponseData> closeChatByDoctor(@Body Map<String, Object> values);

    //获取关闭聊天的原因列表
    @POST("v1/app/getConfigBasicsInfo")
    Observable<ResponseData<ChatCloseReasonBean>> getConfigBasicsInfo(@Body Map<String, Object> values);


    /**
     * 获取历史病例
     */
    @POST("v1/doctor/consultation/getHistoryConsultationList")
    Observable<ResponseData<DiseaseCaseBean>> getDiseaseCases(@Body Map<String, Object> values);


    /**
     * 更新诊断
     */
    @POST("v1/doctor/diagnosis/{createUp}")
    Observable<ResponseData> updateDiagnosisTemplate(@Body Map<String, Object> values, @Path("createUp") String createUp);

    /**
     * 创建诊断
     */
    @POST("v1/doctor/{createUp}")
    Observable<ResponseData> createDiagnosisTemplate(@Body Map<String, Object> values, @Path("createUp") String createUp);


    /**
     * 删除诊断
     */
    @POST("v1/doctor/deleteDiagnosisTemplate")
    Observable<ResponseData> deleteDiagnosisTemplate(@Body Map<String, Object> values);

    /**
     * 获取诊断模板详情
     */
    @POST("v1/doctor/getDiagnosisTemplate")
    Observable<ResponseData<List<TemplateDetailBean>>> getTemplateDetails(@Body Map<String, Object> values);

    /**
     * 获取诊断模板列表
     */
    @POST("v1/doctor/getDiagnosisTemplateList")
    Observable<ResponseData<TemplateExtBean>> getTemplateList(@Body Map<String, Object> values);

    @POST("v1/doctor/getDiagnosisTemplateList")
    Observable<ResponseData<CommonTemplateBean>> getTemplateList2(@Body Map<String, Object> values);

    /**
     * 保存诊断
     */
    @POST("v1/doctor/consultation/createDiagnosis")
    Observable<ResponseData> create(@Body Map<String, Object> values);


    /*
       个人信息
    * */
    //医生个人信息详情
    @POST("v1/doctor/getDoctorInfoDetail")
    Observable<ResponseData<UserInfoBean>> getUserInfo();


    /**
     * 添加疾病Sub
     */
    @POST("v1//disease/saveDiseaseSub")
    Observable<ResponseData<AddDiseaseBean>> addDisease(@Body Map<String, Object> map);


    /**
     * 圈子
     */
    @POST("v1/content/getContentList")
    Observable<ResponseData<ArticleResponseBean>> queryArticleNew(@Body Map<String, Object> values);

    /**
     * Takes no arguments, so the body is empty. The reply is a plain list of DrugStoreBean and not
     * a wrapper bean.
     */
    @POST("v1/drugstore/getDrugstoreList")
    Observable<ResponseData<List<DrugStoreBean>>> getDrugStore();

    /**
     * Parameterless lookup whose reply is one DepartmentBean, while getOffice below returns a list
     * of OfficeBean from a different path.
     */
    @POST("v1/department/getDepartmentList")
    Observable<ResponseData<DepartmentBean>> getDepartmentList();

    /**
     * Shares the JobContentBean payload type with titlesList, although the two read from different
     * paths.
     */
    @POST("v1/jobTitle/getJobTitleList")
    Observable<ResponseData<JobContentBean>> getJobTitleList();

    /**
     * Shares the SkillContentBean payload type with skillCommonList, although the two read from
     * different paths.
     */
    @POST("v1/disease/getDiseaseList")
    Observable<ResponseData<SkillContentBean>> getDiseaseList();

    /**
     * Filter and paging keys are chosen by the caller. The reply is deserialized into
     * DrugListResponseBean.
     */
    @POST("v1/goods/getGoodsList")
    Observable<ResponseData<DrugListResponseBean>> getDrugList(@Body Map<String, Object> map);

    /**
     * 药品搜索建议
     */
    @POST("v1/goods/suggest")
    Observable<ResponseData<List<String>>> getDrugSuggest(@Body Map<String, Object> map);

    /**
     * Parameterless POST whose reply is an unwrapped list of HospitalBean inside the envelope.
     */
    @POST("v1/hospital/getHospitalList")
    Observable<ResponseData<List<HospitalBean>>> getHospitals();

    /**
     * 创建医生信息
     */
    @POST("v1/doctor/doctor/createDcotorInfo")
    Observable<ResponseData> createDcotorInfo(@Body Map<String, Object> values);

    //我的二维码
    @POST("v1/doctor/myQrCode")
    Observable<ResponseData<MineQrCodeBean>> myQrCode();

    /**
     * Overloaded with the Map-bodied updateDcotorInfo further down. Both post to
     * v1/doctor/updateDoctor, and Java picks the overload from the argument's static type: a
     * SaveDoctorBean is converted as a typed object, while a Map is converted key by key.
     */
    @POST("v1/doctor/updateDoctor")
    Observable<ResponseData> updateDcotorInfo(@Body SaveDoctorBean body);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and not from
     * BASE_URL's path. Because BASE_URL's path is just "/", the final URL is the same either way.
     */
    @POST("/v1/doctor/checkDoctor")
    Observable<ResponseData<List<DoctorIdentificationBean>>> checkDoctor(@Body Map<String, Object> values);

    /**
     * Parameterless fetch of the disease sub list into DiseaseContentBean, as opposed to the
     * keyword search methods that post a map to v1/disease/searchDiseaseSub.
     */
    @POST("v1/disease/getDiseaseSubList")
    Observable<ResponseData<DiseaseContentBean>> getDiseaseSubList();

    /**
     * Returns a list of DiseaseBean and takes no body, so the server decides which hot words to
     * return.
     */
    @POST("v1/doctor/search/getDiseaseHotWord")
    Observable<ResponseData<List<DiseaseBean>>> getSearchHot();

    /**
     * 疾病搜索
     */
    @POST("v1/disease/searchDiseaseSub")
    Observable<ResponseData<DiseaseSearchBean>> getDiseaseByName(@Body Map<String, Object> map);


    /**
     * 获取药品详情
     */
    @POST("v1/goods/getDrugInfo")
    Observable<ResponseData<DrugDetailBean>> getDrugInfoById(@Body Map<String, Object> values);

    /**
     * Same payload type as getDiseaseList, read from the v1/doctor/common group of endpoints.
     */
    @POST("v1/doctor/common/skillCommonList")
    Observable<ResponseData<SkillContentBean>> skillCommonList();

    /**
     * Same payload type as getJobTitleList, read from the v1/doctor/common group of endpoints.
     */
    @POST("v1/doctor/common/titlesList")
    Observable<ResponseData<JobContentBean>> titlesList();

    /**
     * Parameterless POST returning a list of OfficeBean inside the envelope.
     */
    @POST("v1/doctor/common/departmentCommonList")
    Observable<ResponseData<List<OfficeBean>>> getOffice();

    /**
     * 发送验证码
     */
    @POST("v1/common/mobile/sendCode")
    Observable<String> sendCode(@Body Map<String, Object> values);

    /**
     * 保存医生信息
     */
    @POST("v1/doctor/saveDoctor")
    Observable<ResponseData> saveDoctor(@Body SaveDoctorBean body);

    /**
     * 注册上传设备信息
     */
    @POST("v1/device/saveDeviceInfo")
    Observable<ResponseData<CommonBean>> registerDevice(@Body RegisterDeviceBean values);

    /**
     * 获取七牛token
     */
    @POST("v1/tokenObtain/getUploadToken")
    Observable<ResponseData<NiuTokenBean>> getImageUploadToken(@Body Map<String, Object> values);

    /**
     * 提交认证信息
     */
    @POST("v1/doctor/saveOrUpdatePictures")
    Observable<ResponseData> uploadAuthInfo(@Body Map<String, Object> values);

    /**
     * 查找审核信息
     */
    @POST("v1/doctor/findAuditText")
    Observable<ResponseData<AuditStatusBean>> findAuditText(@Body Map<String, Object> values);


    /**
     * Returns the same List<ServiceInfoBean> shape as applyConsultAuthList, so both replies can be
     * shown with the same handling.
     */
    @POST("v1/doctor/queryServicelist")
    Observable<ResponseData<List<ServiceInfoBean>>> serviceQuerylist();


    /**
     * Parameterless POST with the same payload type as serviceQuerylist, read from a separate
     * path.
     */
    @POST("v1/doctor/applyConsultAuthList")
    Observable<ResponseData<List<ServiceInfoBean>>> applyConsultAuthList();

    /**
     * This is the Map-bodied overload of updateDcotorInfo. Passing a Map routes here, and passing
     * a SaveDoctorBean routes to the typed overload.
     */
    @POST("v1/doctor/updateDoctor")
    Observable<ResponseData> updateDcotorInfo(@Body Map<String, Object> requestBean);

    /**
     * Unlike most update calls here, this one declares a Boolean payload, which lets the caller
     * read a result value beyond the envelope.
     */
    @POST("v1/doctor/updateDoctorPrice")
    Observable<ResponseData<Boolean>> modifyDoctorPrice(@Body Map<String, Object> requestBean);

    /**
     * The map body supplies the query keys, and the reply is read into ServicePriceBean.
     */
    @POST("v1/doctor/queryStyleText")
    Observable<ResponseData<ServicePriceBean>> queryStyleText(@Body Map<String, Object> requestBean);

    /**
     * Raw envelope, so the outcome of the application can only be judged from ResponseData itself.
     */
    @POST("v1/doctor/applyConsultAuth")
    Observable<ResponseData> applyConsultAuth(@Body Map<String, Object> requestBean);

    /**
     * Parameterless POST whose reply is read into ConfigBean.
     */
    @POST("v1/app/getAppConfig")
    Observable<ResponseData<ConfigBean>> getConfig();

    /**
     * 获取钱包流水，按月
     */
    @POST("v1/wallet/getWalletMonthFlowList")
    Observable<ResponseData<IncomeContentBean>> getIncomeDetail(@Body Map<String, Object> values);

    //查询账户信息，余额以及银行相关信息
    @POST("v1/wallet/queryUserAccount")
    Observable<ResponseData<AccountInfoBean>> getAccountInfo();

    /**
     * 查询常用语
     */
    @POST("v1/doctor/queryPhraseList")
    Observable<ResponseData<List<PhraseBean>>> queryPhraseList();

    /**
     * 模版检查
     */
    @POST("v1/doctor/checkDiagnosisTemplate")
    Observable<ResponseData<Boolean>> checkDiagnosisTemplate(@Body Map<String, Object> values);

    /**
     * 保存常用语
     */
    @POST("v1/doctor/savePhrase")
    Observable<ResponseData> savePhrase(@Body Map<String, Object> values);

    /**
     * 更新常用语
     */
    @POST("v1/doctor/updatePhrase")
    Observable<ResponseData> updatePhrase(@Body Map<String, Object> values);

    /**
     * 删除常用语
     */
    @POST("v1/doctor/delPhrase")
    Observable<ResponseData> delPhrase(@Body Map<String, Object> values);

    //获取im参数
    @POST("v1/consultation/chat/getChatInfo")
    Observable<ResponseData<ChatConsultInfoBean>> getImInfoForDoctor(@Body Map<String, Object> values);

    //查询患者列表
    @POST("v1/consultation/chat/getChatInfoListByIds")
    Observable<ResponseData<List<UserStatusBean>>> getPatientListByIds(@Body Map<String, Object> map);

    /*节日背景图*/
    @POST("v1/banner/getFestivalSplash")
    Observable<ResponseData<List<BannerBeanApi>>> getFestivalSplash(@Body Map<String, Object> values);

    //获取推送弹窗
    @POST("v1/banner/getPopupWindow")
    Observable<ResponseData<BannerBeanPush>> getPopupWindow(@Body Map<String, Object> map);


    /**
     * Returns a list of ArticleBean from v1/cms, unlike queryArticleNew, which reads
     * ArticleResponseBean from v1/content.
     */
    @POST("v1/cms/queryArticle")
    Observable<ResponseData<List<ArticleBean>>> queryArticle(@Body Map<String, Object> map);

    /*根据位置获取banner列表*/
    @POST("v1/banner/getBannerList")
    Observable<ResponseData<List<BannerBeanApi>>> queryBannerByPosition(@Body Map<String, Object> values);


    /**
     * Raw envelope: the map body names what to like, and the caller learns only the envelope's
     * outcome.
     */
    @POST("v1/click/addLike")
    Observable<ResponseData> addLike(@Body Map<String, Object> map);

    //查询百科详情
    @POST("v1/content/getEncyclopedias")
    Observable<ResponseData<CyclopediaDetailBean>> getCyclopediaDetail(@Body Map<String, Object> map);

    /**
     * 查询知识百科
     */
    @POST("v1/content/queryEncyclopediasByName")
    Observable<ResponseData<CyclopediaResponseBean>> queryEncyclopediasByName(@Body Map<String, Object> map);

    /**
     * Parameterless list fetch. Further down, getCyclopediaDisease posts to the same
     * v1/disease/searchDiseaseSub path as getDiseaseByName but deserializes the reply into
     * CyclopediaDiseaseRespBean instead of DiseaseSearchBean.
     */
    @POST("v1/content/getEncyclopediasList")
    Observable<ResponseData<List<CyclopediaDiseaseBean>>> getEncyclopediasList();

    /**
     * 疾病搜索
     */
    @POST("v1/disease/searchDiseaseSub")
    Observable<ResponseData<CyclopediaDiseaseRespBean>> getCyclopediaDisease(@Body Map<String, Object> map);

    //检查更新
    @POST("v1/app/getAppInfo")
    Observable<VersionInfoParBean> checkUpdate(@Body Map<String, Object> body);
}
