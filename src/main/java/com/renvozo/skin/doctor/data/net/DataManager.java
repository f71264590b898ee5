/*
 * Wraps the app's server calls and two local message queries as RxJava Observables behind one
 * shared instance. Most methods copy their arguments into a fresh HashMap under the key names the
 * server expects, pass it to the API object from RequestClient.getServerAPI(), and map the reply
 * through ResponseDataFunc to get the typed payload. Methods that return Observable<ResponseData>
 * skip that mapping and hand the caller the whole reply. getMessageItems and queryChatMessages
 * read through GreenDaoUtils, not the network. One overload of getImInfoForDoctor waits on a timer
 * before making its request.
 */
package com.renvozo.skin.doctor.data.net;

import android.text.TextUtils;

import com.renvozo.skin.doctor.data.db.MessageItemBean;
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
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugDetailBean;
import com.renvozo.skin.doctor.data.model.DrugListResponseBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.ImageCodeBean;
import com.renvozo.skin.doctor.data.model.IncomeContentBean;
import com.renvozo.skin.doctor.data.model.JobContentBean;
import com.renvozo.skin.doctor.data.model.MineQrCodeBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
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
import com.renvozo.skin.doctor.data.model.UpPictureItemBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.model.UserStatusBean;
import com.renvozo.skin.doctor.data.model.VersionInfoParBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDetailBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDiseaseBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDiseaseRespBean;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaResponseBean;
import com.renvozo.skin.doctor.rx.ResponseDataFunc;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Has no instance fields, so every caller shares the one object from getInstance() and each call
 * builds its own parameter map.
 */
public class DataManager {
    /**
     * Built once, when the class is initialised, so getInstance() needs no lazy creation or
     * locking.
     */
    private static final DataManager sInstance = new DataManager();

    public static DataManager getInstance() {
        return sInstance;
    }

    /**
     * 校验Token
     */
    public Observable<User>mtChangeToken( String mtToken){
        // The caller's token goes under the key mtToken, and the mapped reply yields the User for
        // that token.
        Map<String, Object> params = new HashMap<>();
        params.put("mtToken",mtToken);
        return RequestClient.getServerAPI()
                .mtChangeToken(params)
                .map(new ResponseDataFunc<User>());
    }

    /**
     * 获取职称
     */
    public Observable<JobContentBean> getJobTitleList (){
        // No parameters are sent; the reply is mapped to the job title content.
        return RequestClient.getServerAPI()
                .getJobTitleList()
                .map(new ResponseDataFunc<JobContentBean>());
    }

    /**
     * 判断是否有医生入驻过
     */
    public Observable<List<DoctorIdentificationBean>> checkDoctor (String token){
        // Uses the same mtToken key as mtChangeToken, but the reply maps to a list of
        // DoctorIdentificationBean rather than a single object.
        Map<String, Object> params = new HashMap<>();
        params.put("mtToken",token);
        return RequestClient.getServerAPI()
                .checkDoctor(params)
                .map(new ResponseDataFunc<List<DoctorIdentificationBean>>());
    }
   /**
     * 登录配置
     */
    public Observable<ConfigBean> getConfig() {
        // Takes no arguments; the reply is unwrapped to a ConfigBean through ResponseDataFunc.
        return RequestClient.getServerAPI()
                .getConfig()
                .map(new ResponseDataFunc<ConfigBean>());
    }

    /**
     * 获取图片验证码
     */
    public Observable<ImageCodeBean> getVerificationCode() {
        return RequestClient.getServerAPI()
                .getVerificationCode()
                .map(new ResponseDataFunc<ImageCodeBean>());
    }

    /**
     * 发送验证码
     */
    public Observable<String> obtainLoginCode(String mobile, int type, int imageCodeKey,String imageCode,String ticket) {

        // Only mobile, type and the fixed inputCode value go into the map; the server is called
        // through obtainCodeNew.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("inputCode", "0000");
        return RequestClient.getServerAPI()
                .obtainCodeNew(params)
                .map(new ResponseDataFunc<String>());
    }

    /**
     * 登录
     */
    public Observable<User> login(String email, String code) {
        // The email argument is sent under the key mobile, and the code under inputCode.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", email);
        params.put("inputCode", code);
        return RequestClient.getServerAPI()
                .login(params)
                .map(new ResponseDataFunc<User>());
    }
    public Observable<VersionInfoParBean> checkUpdate(String manuChannel) {
        // Puts only the channel into the map.
        Map<String, Object> params = new HashMap<>();
        params.put("manuChannel",manuChannel);//渠道
        // The reply goes back as VersionInfoParBean without ResponseDataFunc, so the caller reads
        // it as the server returned it.
        return RequestClient.getServerAPI().checkUpdate(params);
    }

    /**
     * 退出登录
     */
    public Observable<ResponseData> loginOut(String token){
        // The token is sent under the key token, not mtToken as in mtChangeToken and checkDoctor.
        Map<String, Object> params = new HashMap<>();
        params.put("token",token);
        // No mapping is applied, so the caller reads success or failure from the raw ResponseData.
        return RequestClient.getServerAPI()
                .loginOut(params);
    }

    /**
     * 设备ID
     */
    public Observable<CommonBean> registerDevice(RegisterDeviceBean deviceBean) {
        // The bean itself is the request argument; no map is built here.
        return RequestClient.getServerAPI()
                .registerDevice(deviceBean)
                .map(new ResponseDataFunc<CommonBean>());
    }


    /**
     * 文章查询
     */
    public Observable<List<ArticleBean>> queryArticle(int pagesize, int pageNum){
        // Argument order is size first and then page number, and each goes under its matching key.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize",pagesize);
        params.put("pageNum",pageNum);
        return RequestClient.getServerAPI()
                .queryArticle(params)
                .map(new ResponseDataFunc<List<ArticleBean>>());
    }

    /**
     * 查询医院
     */
    public Observable<List<HospitalBean>> getHospitals(){
        return RequestClient.getServerAPI()
                .getHospitals()
                .map(new ResponseDataFunc<List<HospitalBean>>());

    }

    /**
     * 获取科室
     */
    public Observable<DepartmentBean> getDepartmentList(){
        // Takes no arguments; the reply is mapped to one DepartmentBean rather than a list.
        return RequestClient.getServerAPI()
                .getDepartmentList()
                .map(new ResponseDataFunc<DepartmentBean>());

    }

    /**
     * 查询擅长领域
     */
    public Observable<SkillContentBean> getDiseaseList(){
        // Despite the method name, the reply is mapped to SkillContentBean.
        return RequestClient.getServerAPI()
                .getDiseaseList()
                .map(new ResponseDataFunc<SkillContentBean>());

    }
    /**
     * 保存注册资料
     */
    public Observable<ResponseData> saveDoctor(SaveDoctorBean doctorBean) {
        // Passes the bean straight through and returns the raw reply.
        return RequestClient.getServerAPI()
                .saveDoctor(doctorBean);
    }
    /**
     * 修改保存医生信息
     */
    public Observable<ResponseData> updateDcotorInfo(SaveDoctorBean doctorBean) {
        // Unlike saveDoctor, this sends the result of doctorBean.getParams() instead of the bean
        // itself.
        return RequestClient.getServerAPI()
                .updateDcotorInfo(doctorBean.getParams());
    }
    /**
     * 获取七牛Token
     */
    public Observable<NiuTokenBean> getImageUploadToken() {
        // An empty map is sent; the request carries no parameters.
        HashMap<String, Object> params = new HashMap<>();
        return RequestClient.getServerAPI()
                .getImageUploadToken(params)
                .map(new ResponseDataFunc<NiuTokenBean>());
    }

    /**
     * 保存资料
     */
    public Observable<ResponseData> uploadInfo(List<UpPictureItemBean> list) {
        // The whole picture list travels as the single value of the key pictures.
        Map<String, Object> params = new HashMap<>();
        params.put("pictures", list);
        return RequestClient.getServerAPI()
                .uploadAuthInfo(params);

    }


    /**
     * 审核页提示语
     */
    public Observable<AuditStatusBean> findAuditText(int status) {
        // The status argument is sent under the key type.
        Map<String, Object> params = new HashMap<>();
        params.put("type", status);
        return RequestClient.getServerAPI()
                .findAuditText(params)
                .map(new ResponseDataFunc<AuditStatusBean>());
    }


    /**
     * 查询用户信息
     */
    public Observable<UserInfoBean> getUserInfo() {
        return RequestClient.getServerAPI()
                .getUserInfo()
                .map(new ResponseDataFunc<UserInfoBean>());
    }

    /**
     * 获取首页数据
     */
    public Observable<HomePageBean> getHomepage(int status) {
        // The status argument is sent under the key position.
        Map<String, Object> params = new HashMap<>();
        params.put("position",status);
        return RequestClient.getServerAPI()
                .getHomepage(params)
                .map(new ResponseDataFunc<HomePageBean>());
    }


    /**
     * 获取待处理问诊
     */
    public Observable<ConsultationContentBean> getWaitConsultatios(String type, int pageNum, int pages) {
        // The second argument fills pageSize and the third fills pageNum, so
        // getWaitConsultatios("x", 10, 2) asks for page 2 with 10 rows.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageNum);
        params.put("pageNum", pages);
        return RequestClient.getServerAPI()
                .getWaitConsultatios(params)
                .map(new ResponseDataFunc<ConsultationContentBean>());

    }

    /**
     * 调诊治模板列表
     */
    public Observable<TemplateExtBean> getTemplateList(int pageNum, int pages) {
        // Same mapping as getWaitConsultatios: pageNum becomes pageSize and pages becomes pageNum.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageNum);
        params.put("pageNum", pages);
        return RequestClient.getServerAPI()
                .getTemplateList(params)
                .map(new ResponseDataFunc<TemplateExtBean>());
    }

    /**
     * 调诊治模板列表
     */
    public Observable<CommonTemplateBean> getTemplateList2() {
        Map<String, Object> params = new HashMap<>();
        // Fixed values ask for page 1 with up to 999 rows, so one call returns the list in a
        // single page when it has 999 or fewer templates.
        params.put("pageSize", 999);
        params.put("pageNum", 1);
        return RequestClient.getServerAPI()
                .getTemplateList2(params)
                .map(new ResponseDataFunc<CommonTemplateBean>());
    }

    /**
     * 获取系统消息列表，pageNum为0时不分页
     */
    public Observable<SystemMessageContentBean> getSystemInfos(int pageNum, int pages) {
        Map<String, Object> params = new HashMap<>();
        // With pageNum 0 the map stays empty and no paging keys are sent; with getSystemInfos(20,
        // 3) it sends pageSize 20 and pageNum 3.
        if (pageNum != 0) {
            params.put("pageSize", pageNum);
            params.put("pageNum", pages);
        }

        return RequestClient.getServerAPI()
                .getSystemInfos(params)
                .map(new ResponseDataFunc<SystemMessageContentBean>());
    }
    /**
     * 获取最新系统消息
     */
    public Observable<SystemInfoBean> getSystemNewInfo() {

        return RequestClient.getServerAPI()
                .getSystemNewInfo()
                .map(new ResponseDataFunc<SystemInfoBean>());
    }
    /**
     * 请求诊断详情
     */
    public Observable<ConsultationDetailBean> getConsultDetail(String diagnosisNo) {
        // The diagnosisNo argument is sent under the key consultationNo.
        Map<String, Object> params = new HashMap<>();
        params.put("consultationNo", diagnosisNo);
        return RequestClient.getServerAPI()
                .getConsultDetail(params)
                .map(new ResponseDataFunc<ConsultationDetailBean>());
    }

    /**
     * 搜索页 - 获取疾病
     */
    public Observable<DiseaseContentBean> getDiseaseSubList() {
        return RequestClient.getServerAPI()
                .getDiseaseSubList()
                .map(new ResponseDataFunc<DiseaseContentBean>());
    }

    /**
     * 获取推荐疾病
     */
    public Observable<List<DiseaseBean>> getSearchHot() {
        return RequestClient.getServerAPI()
                .getSearchHot()
                .map(new ResponseDataFunc<List<DiseaseBean>>());
    }

    /**
     * 根据名称查疾病
     */
    public Observable<DiseaseSearchBean> getDiseaseByName(String patternName, int pageNum, int pages) {
        // The pattern goes under diseaseSubName; the pageNum argument fills pageSize and pages
        // fills pageNum, so ("x", 15, 1) asks for page 1 of 15 rows.
        Map<String, Object> params = new HashMap<>();
        params.put("diseaseSubName", patternName);
        params.put("pageNum", pages);
        params.put("pageSize", pageNum);
        return RequestClient.getServerAPI()
                .getDiseaseByName(params)
                .map(new ResponseDataFunc<DiseaseSearchBean>());
    }


    /**
     * 百科 搜索疾病
     */
    public Observable<CyclopediaDiseaseRespBean> getCyclopediaDisease(String patternName, int pageNum, int pages) {
        // Builds the same three keys as getDiseaseByName, with the same swap of arguments, but
        // calls getCyclopediaDisease and maps to CyclopediaDiseaseRespBean.
        Map<String, Object> params = new HashMap<>();
        params.put("diseaseSubName", patternName);
        params.put("pageNum", pages);
        params.put("pageSize", pageNum);
        return RequestClient.getServerAPI()
                .getCyclopediaDisease(params)
                .map(new ResponseDataFunc<CyclopediaDiseaseRespBean>());
    }

    /**
     * 获取疾病模版
     */
    public Observable<List<TemplateDetailBean>> getTemplateDetails(List<String> diseaseSubNoList) {
        Map<String, Object> params = new HashMap<>();
        // The list of sub-disease numbers is sent as one value; the reply is a list of
        // TemplateDetailBean.
        params.put("diseaseSubNoList", diseaseSubNoList);
        return RequestClient.getServerAPI()
                .getTemplateDetails(params)
                .map(new ResponseDataFunc<List<TemplateDetailBean>>());
    }

    /**
     * 获取药品列表
     */
    public Observable<DrugListResponseBean> getDrugList(List<String> list, String upKey, String drugStoreNo, int pageSize, int pageNum) {
        // Key names differ from the argument names: the list goes under diseaseNos, drugStoreNo
        // under drugstoreNo and upKey under drugName; here pageSize and pageNum match their keys.
        Map<String, Object> params = new HashMap<>();
        params.put("diseaseNos", list);
        params.put("drugstoreNo", drugStoreNo);
        params.put("drugName", upKey);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        return RequestClient.getServerAPI()
                .getDrugList(params)
                .map(new ResponseDataFunc<DrugListResponseBean>());
    }


    /**
     * 获取药品提示信息
     */
    public Observable<List<String>> getDrugSuggest(String drugstoreNo, String upKey, int pageSize, int pageNum) {
        // Uses the same store, name and paging keys as getDrugList but no disease list, and the
        // reply is mapped to a list of strings.
        Map<String, Object> params = new HashMap<>();
        params.put("drugstoreNo", drugstoreNo);
        params.put("drugName", upKey);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        return RequestClient.getServerAPI()
                .getDrugSuggest(params)
                .map(new ResponseDataFunc<List<String>>());
    }

    /**
     * 接急诊
     */
    public Observable<ResponseData> receptEmergency(String consultationNo) {
        // Returns the raw reply, so the caller decides from ResponseData whether the consultation
        // was taken.
        Map<String, Object> params = new HashMap<>();
        params.put("consultationNo", consultationNo);
        return RequestClient.getServerAPI()
                .receptEmergency(params);
    }

    /**
     * 创建诊断
     */
    public Observable<ResponseData> create(String consultationNo, String drugstoreNo, int reviewTime, List<TemplateDetailBean> diagnosisDetails, int isSaveTemp) {
        // All five values go into one map; diagnosisDetails is the full list of TemplateDetailBean
        // objects, and isSaveTemp is sent as the int it is given.
        Map<String, Object> params = new HashMap<>();
        params.put("consultationNo", consultationNo);
        params.put("drugstoreNo", drugstoreNo);
        params.put("reviewTime", reviewTime);
        params.put("diagnosisDetails", diagnosisDetails);
        params.put("isSaveTemp", isSaveTemp);

        return RequestClient.getServerAPI()
                .create(params);
    }

    /**
     * 获取未处理问诊
     */
    public Observable<UndealConsultContentBean> undealList(int pageNum, int pages) {

        // pageNum fills pageSize and pages fills pageNum, in the same way as getWaitConsultatios.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageNum);
        params.put("pageNum", pages);
        return RequestClient.getServerAPI()
                .undealList(params)
                .map(new ResponseDataFunc<UndealConsultContentBean>());
    }

    /**
     * 个人中心 - 病例查询
     */
    public Observable<DiseaseCaseBean> getDiseaseCases(int pages, int page) {
        // Here the names line up with the keys: pages is the page size and page is the page
        // number.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pages);
        params.put("pageNum", page);
        return RequestClient.getServerAPI()
                .getDiseaseCases(params)
                .map(new ResponseDataFunc<DiseaseCaseBean>());
    }

    /**
     * 获取账户的信息
     */
    public Observable<AccountInfoBean> getAccountInfo() {
        return RequestClient.getServerAPI()
                .getAccountInfo()
                .map(new ResponseDataFunc<AccountInfoBean>());
    }

    /**
     * 获取账户的明细
     */
    public Observable<IncomeContentBean> getIncomeDetail(int pageSize,int pageNum) {
        // Keys are put in the order pageNum then pageSize; a HashMap keeps no order, so this has
        // no effect on the request.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return RequestClient.getServerAPI()
                .getIncomeDetail(params)
                .map(new ResponseDataFunc<IncomeContentBean>());
    }

    /**
     * 批量获取患者信息
     */
    public Observable<List<UserStatusBean>> getPatientListByIds(long[] ids) {
        // The long array is put into the map as it is, under targetIds, so one request covers all
        // the patients in ids.
        Map<String, Object> params = new HashMap<>();
        params.put("targetIds", ids);
        return RequestClient.getServerAPI()
                .getPatientListByIds(params)
                .map(new ResponseDataFunc<List<UserStatusBean>>());
    }

    /**
     * 获取问诊详情
     */
    public Observable<ChatConsultInfoBean> getImInfoForDoctor(long targetId) {
        // The single patient id is sent under targetId; the delayed overload below goes through
        // this method.
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        return RequestClient.getServerAPI()
                .getImInfoForDoctor(params)
                .map(new ResponseDataFunc<ChatConsultInfoBean>());
    }

    /**
     * 延迟指定秒数后获取问诊详情
     */
    public Observable<ChatConsultInfoBean> getImInfoForDoctor(final long patientUid, long delaySeconds) {
        // Observable.timer emits once after delaySeconds on RxJava's default computation
        // scheduler, and flatMap then subscribes to the real request, so with a delay of 3 the
        // request starts 3 seconds after subscription; no request is made until someone
        // subscribes.
        return io.reactivex.Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<ChatConsultInfoBean>>() {
                    @Override
                    public ObservableSource<ChatConsultInfoBean> apply(Long aLong) throws Exception {
                        return getImInfoForDoctor(patientUid);
                    }
                });

    }

    /**
     * 关闭聊天接口
     */
    public Observable<ResponseData> closeChatByDoctor(long targetId, String consultationNo) {
        // targetId is a long here, while closeChatService and reStartChatRoom take it as a String.
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("consultationNo", consultationNo);
        return RequestClient.getServerAPI()
                .closeChatByDoctor(params);
    }

    /**
     * 获取消息列表
     */
    public Observable<List<MessageItemBean>> getMessageItems(long uidMine) {
        // The database query runs when this method is called, not on subscription, and fromArray
        // with one argument emits that whole list as a single item.
        return Observable.fromArray(GreenDaoUtils.queryMessageItems(uidMine));
    }

    /**
     * 获取兴趣点列表
     *
     */
    public Observable<List<ServiceInfoBean>> serviceQuerylist() {
        // Takes no arguments; the reply maps to a list of ServiceInfoBean, the same type as
        // applyConsultAuthList.
        return RequestClient.getServerAPI()
                .serviceQuerylist()
                .map(new ResponseDataFunc<List<ServiceInfoBean>>());
    }

    /**
     * 获取开通会诊列表
     *
     */
    public Observable<List<ServiceInfoBean>> applyConsultAuthList() {
        return RequestClient.getServerAPI()
                .applyConsultAuthList()
                .map(new ResponseDataFunc<List<ServiceInfoBean>>());
    }

    /**
     * 二级界面获取风格介绍
     */
    public Observable<ServicePriceBean> queryStyleText(String consultAuthNo) {

        // The consultAuthNo argument is the only key sent.
        Map<String, Object> params = new HashMap<>();
        params.put("consultAuthNo",consultAuthNo);
        return RequestClient.getServerAPI()
                .queryStyleText(params)
                .map(new ResponseDataFunc<ServicePriceBean>());
    }


    /**
     * 修改医生报价
     */
    public Observable<Boolean> modifyDoctorPrice(String price,String serviceTypeNo) {

        // The price stays a String, and serviceTypeNo is sent under consultAuthNo, the key that
        // queryStyleText and applyConsultAuth also use.
        Map<String, Object> params = new HashMap<>();
        params.put("price",price);
        params.put("consultAuthNo",serviceTypeNo);
        return RequestClient.getServerAPI()
                .modifyDoctorPrice(params)
                .map(new ResponseDataFunc<Boolean>());
    }

    /**
     * 广告
     */
    public Observable<List<BannerBeanApi>> queryBannerByPosition(int positon){

        // The positon argument is sent under the key position.
        Map<String, Object> params = new HashMap<>();
        params.put("position",positon);
        return RequestClient.getServerAPI()
                .queryBannerByPosition(params)
                .map(new ResponseDataFunc<List<BannerBeanApi>>());
    }

    /**
     * 获取节日闪屏图
     */
    public Observable<List<BannerBeanApi>> getFestivalSplash(String deviceSize) {
        Map<String, Object> params = new HashMap<>();
        // deviceSize is passed through as the caller gives it.
        params.put("deviceSize", deviceSize);
        return RequestClient.getServerAPI()
                .getFestivalSplash(params)
                .map(new ResponseDataFunc<List<BannerBeanApi>>());
    }

    /**
     * 获取药店列表
     */
    public Observable<List<DrugStoreBean>> getDrugStore(){

        return RequestClient.getServerAPI()
                .getDrugStore()
                .map(new ResponseDataFunc<List<DrugStoreBean>>());
    }
    /**
     * 添加疾病
     */
    public Observable<AddDiseaseBean> addDisease(String diseaseSubName,String id){

        // The id argument is sent under diseaseNo, next to the sub-disease name.
        Map<String, Object> params = new HashMap<>();
        params.put("diseaseSubName",diseaseSubName);
        params.put("diseaseNo",id);
        return RequestClient.getServerAPI()
                .addDisease(params)
                .map(new ResponseDataFunc<AddDiseaseBean>());
    }

    /**
     * 获取药品详情
     */
    public Observable<DrugDetailBean> getDrugInfoById(String id){

        // The id argument is sent under drugNo.
        Map<String, Object> params = new HashMap<>();
        params.put("drugNo",id);
        return RequestClient.getServerAPI()
                .getDrugInfoById(params)
                .map(new ResponseDataFunc<DrugDetailBean>());

    }

    /**
     * 保存和启用诊断
     */
    public Observable<ResponseData> createDiagnosisTemplate(String token,String templateNo, String drugstoreNo, int reviewTime, String diseaseNo, String
            proposal, List<DrugBean> list) {
        // The token is not placed in the map; it is passed as a separate argument to
        // createDiagnosisTemplate.
        Map<String, Object> params = new HashMap<>();
        params.put("drugstoreNo", drugstoreNo);
        params.put("reviewTime", reviewTime);
        params.put("diseaseSubNo", diseaseNo);
        params.put("doctorProposal", proposal);
        // TextUtils.isEmpty is true for both null and "", so the key diagnosisTemplateNo is sent
        // only when a template number is present, and is left out of the request otherwise.
        if(!TextUtils.isEmpty(templateNo)){
            params.put("diagnosisTemplateNo", templateNo);
        }
        params.put("list", list);

        return RequestClient.getServerAPI()
                .createDiagnosisTemplate(params,token);
    }
    /**
     * 判断疾病模板是否已存在
     */
    public Observable<Boolean> checkDiagnosisTemplate(String diseaseCode){
        // diseaseCode is sent under diseaseSubNo, the same key that createDiagnosisTemplate uses.
        Map<String, Object> params = new HashMap<>();
        params.put("diseaseSubNo",diseaseCode);
        return RequestClient.getServerAPI()
                .checkDiagnosisTemplate(params)
                .map(new ResponseDataFunc<Boolean>());
    }

    /**
     * 模板删除
     */
    public Observable<ResponseData>deleteDiagnosisTemplate(Map<String,Object> map){
        // The caller builds the map, so the key names here are the caller's to choose.
        return  RequestClient.getServerAPI().deleteDiagnosisTemplate(map);

    }

    /**
     * Takes no parameters and unwraps the reply to a MineQrCodeBean.
     */
    public Observable<MineQrCodeBean> myQrCode() {
        return  RequestClient.getServerAPI().myQrCode().map(new ResponseDataFunc<MineQrCodeBean>());
    }

    public Observable<BannerBeanPush> getPopupWindow(int requestNum) {
        // requestNum is passed as given under the key of the same name.
        Map<String, Object> params = new HashMap<>();
        params.put("requestNum",requestNum);
        return RequestClient.getServerAPI()
                .getPopupWindow(params)
                .map(new ResponseDataFunc<BannerBeanPush>());
    }

    public Observable<List<PhraseBean>> queryPhraseList() {

        // Takes no parameters; savePhrase, updatePhrase and delPhrase change the phrases this list
        // returns.
        return RequestClient.getServerAPI()
               .queryPhraseList()
               .map(new ResponseDataFunc<List<PhraseBean>>());
    }

    public Observable<ChatCloseReasonBean> getConfigBasicsInfo() {
       Map<String, Object> params = new HashMap<>();
       // The fixed item key endService selects which configuration entry comes back as
       // ChatCloseReasonBean.
       params.put("itemKey","endService");
        return RequestClient.getServerAPI()
                .getConfigBasicsInfo(params)
                .map(new ResponseDataFunc<ChatCloseReasonBean>());
    }

    public Observable<CyclopediaDetailBean> getCyclopediaDetail(String contNo) {
        Map<String, Object> params = new HashMap<>();
        // The content number is sent under contNo.
        params.put("contNo",contNo);
        return RequestClient.getServerAPI()
                .getCyclopediaDetail(params)
                .map(new ResponseDataFunc<CyclopediaDetailBean>());
    }
    public Observable<ResponseData> applyConsultAuth(String typeNo) {
        Map<String, Object> params = new HashMap<>();
        // typeNo is sent under consultAuthNo.
        params.put("consultAuthNo",typeNo);
        return RequestClient.getServerAPI()
                .applyConsultAuth(params);
    }

    public Observable<ResponseData> savePhrase(String text) {
        Map<String, Object> params = new HashMap<>();
        // Only the text is sent; no phraseNo goes with it, while updatePhrase sends one.
        params.put("phraseContent",text);
        return RequestClient.getServerAPI()
                .savePhrase(params);
    }

    public Observable<ResponseData> updatePhrase(String str, String text) {
        Map<String, Object> params = new HashMap<>();
        params.put("phraseContent",text);
        // The first argument is the phrase number and the second is the new text.
        params.put("phraseNo",str);
        return RequestClient.getServerAPI()
                .updatePhrase(params);
    }

    public Observable<ResponseData> delPhrase(String id) {

        Map<String, Object> params = new HashMap<>();
        // The id argument is sent under phraseNo, the key that updatePhrase uses too.
        params.put("phraseNo",id);
        return RequestClient.getServerAPI()
                .delPhrase(params);
    }

    public Observable<ResponseData> closeChatService(String targetUid,String consultationNo, String str) {
        Map<String, Object> params = new HashMap<>();
        // Sends the same targetId and consultationNo pair as reStartChatRoom, plus the
        // end-of-service message under endServiceMsg.
        params.put("targetId",targetUid);
        params.put("consultationNo",consultationNo);
        params.put("endServiceMsg",str);
        return RequestClient.getServerAPI()
                .closeChatService(params);

    }

    public Observable<ResponseData> reStartChatRoom(String targetUid,String consultationNo) {
        // Sends the same two keys as closeChatService but no message.
        Map<String, Object> params = new HashMap<>();
        params.put("targetId",targetUid);
        params.put("consultationNo",consultationNo);
        return RequestClient.getServerAPI()
                .reStartChatRoom(params);

    }

    public Observable<ArticleResponseBean> queryArticleNew(int pageSize, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        // Same paging keys as queryArticle, but the reply maps to one ArticleResponseBean, not a
        // list.
        params.put("pageSize",pageSize);
        params.put("pageNum",pageNum);
        return RequestClient.getServerAPI()
                .queryArticleNew(params)
                .map(new ResponseDataFunc<ArticleResponseBean>());

    }

    public Observable<List<CyclopediaDiseaseBean>> getEncyclopediasList() {
        // Takes no arguments; the reply maps to a list of CyclopediaDiseaseBean.
        return RequestClient.getServerAPI()
                .getEncyclopediasList()
                .map(new ResponseDataFunc<List<CyclopediaDiseaseBean>>());
    }

    public Observable<CyclopediaResponseBean> queryEncyclopediasByName(String keyWord, int pageSize, int pageNum) {
        // The keyword is sent under contTitle.
        Map<String, Object> params = new HashMap<>();
        params.put("contTitle",keyWord);
        params.put("pageSize",pageSize);
        params.put("pageNum",pageNum);
        return RequestClient.getServerAPI()
                .queryEncyclopediasByName(params)
                .map(new ResponseDataFunc<CyclopediaResponseBean>());
    }
    public Observable<ResponseData> addLike(String id,int isLike) {
        Map<String, Object> params = new HashMap<>();
        // The id is sent under the key no and isLike under type.
        params.put("no",id);
        params.put("type",isLike);
        return RequestClient.getServerAPI()
                .addLike(params);
    }

    public Observable<List<IMessageBean>> queryChatMessages(long targetId, int msgId) {
        // As with getMessageItems, the query runs when this method is called, and its list is
        // emitted as one item.
        return Observable.fromArray(GreenDaoUtils.queryChatMessages(targetId, msgId));
    }
}
