package com.renvozo.skin.doctor.utils;

/**
 * 统计
 */
public class UmengConfig {
    //====================登陆模块start=====================
    //title = 输入手机号码
    public static final String LOGIN_VERIFICATION_PIC = "c_login_verification_pic";
    //title = 点击获取验证码
    public static final String LOGIN_VERIFICATION_CODE = "c_login_gain_verification_code";
    //title = 登录页
    //description = 点击登录
    public static final String TO_LOGIN = "c_login_login";
    //description = 点击确认协议
    public static final String LOGIN_PROTOCOL = "c_login_protocol";
    //====================登陆模块end=======================

    //====================首页模块start=====================
    //title = 待处理订单卡片
    public static final String HOME_PAGE_HANDLE = "c_home_page_handle";
    //title = 待抢订单（订单池卡片）
    public static final String HOME_PAGE_ORDERPOOL = "c_home_page_orderPool";
    //title = 皮肤管理卡片
    public static final String HOME_PAGE_SKINCARE = "c_home_page_skinCare";
    //title = 案例库卡片
    public static final String HOME_PAGE_CASERECORD = "c_home_page_caseRecord";
    //title = 药品用品卡片
    public static final String HOME_PAGE_MEDICINE = "c_home_page_medicine";
    //title = 编辑资质卡片
    public static final String HOME_EDITCERTINFO = "c_home_editCertInfo";
    //title = 最新动态卡片
    public static final String HOME_PAGE_LATESTINFO = "c_home_page_latestInfo";
    //title = 积分商城
    public static final String HOME_PAGE_POINTSMALL = "c_home_page_pointsMall";
    //title = BANNER click
    public static final String HOME_PAGE_BANNER = "c_home_page_banner";
    //title = 底部栏目消息
    public static final String HOME_PAGE_MESSAGE = "ex_home_page_message";
    //title = 底部栏目工作室
    public static final String HOME_PAGE_STUDIO = "ex_home_page_studio";
    //title = 底部栏目我的
    public static final String HOME_PAGE_MINE = "ex_home_page_mine";
    //====================首页模块end=======================

    //====================编辑资质证书信息start=====================
    //description = 点击下一步
    public static final String EDITCERTINFO_NEXTSTEP = "c_editCertInfo_nextStep";
    //title = 接诊病症
    //入口：1.编辑资质卡片，2首页搜索接诊病症
    //title = 搜索（未搜索到）
    public static final String ILLNESS_SEARCH = "c_illness_search";
    //title = 主要诊疗疾病
    //input
    public static final String ILLNESS_PRIMARYDISEASE = "c_illness_primaryDisease";
    //description = 下一步
    public static final String ILLNESS_NEXTSTEP = "c_illness_nextStep";

    //title = 编辑资质卡片
    //入口：1.编辑资质卡片，2首页搜索编辑资质证书
    //description = 点击登记证书卡片
    public static final String QUALIFICATIONCERT_DIAGNOSE = "c_qualificationCert_diagnose";
    //description = 点击执业证卡片
    public static final String QUALIFICATIONCERT_CAREERSAMPLE = "c_qualificationCert_careerSample";
    //description = 点击资格证卡片
    public static final String QUALIFICATIONCERT_CARDSAMPLE = "c_qualificationCert_cardSample";
    //description = 点击身份证卡片
    public static final String QUALIFICATIONCERT_STATUSSAMPLE = "c_qualificationCert_statusSample";

    //====================编辑资质证书信息end=======================
    //====================搜索药品器材start=====================
    //description = 药品器材描述栏，点击医生辅助按钮
    public static final String EDITMEDICINE_ENTRUST = "c_editMedicine_entrust";
    //description = 点击1次提交，点击加号增加一列
    public static final String EDITMEDICINE_NUMBERS = "c_editMedicine_numbers";
    //description = 点击频次下拉框
    public static final String EDITMEDICINE_FREQUENCY = "c_editMedicine_numbers";
    //description = 点击剂量下拉框
    public static final String EDITMEDICINE_DOSE = "c_editMedicine_dose";
    //====================搜索药品器材end=======================
    //====================药品代购start=====================
    //description = 点击右边购物车按钮
    public static final String SUBMITAUDIT_COPY = "c_submitAudit_copy";
    //description = 点击去下单
    public static final String SUBMITAUDIT_GOIN = "c_submitAudit_goIn";
    //description = 药品列表，点击联系客服
    public static final String SUBMITAUDIT_CONTACTUS = "c_submitAudit_contactUs";

    //====================药品代购end=======================

    //====================案例库start=====================
    //搜索、添加M、订单池、中途、添加M
    //title = 搜索
    public static final String SEARCH_ADDM = "c_search_addM";

    //description = 点击重新编辑，intent相关病历列表与编辑页，创建sharedata
    public static final String DIAGNOSE_EDIT = "c_diagnose_edit";

    //description = 点击诊断，创建sharedata
    public static final String DIAGNOSE_DIAGNOSE = "c_diagnose_diagnose";

    //description = 点击弹窗返回
    public static final String DIAGNOSE_BACK = "c_diagnose_back";

    //description = 点击重新编辑弹窗删除,创建intent，进入推荐等
    public static final String DIAGNOSE_DELETE = "c_diagnose_delete";

    //description = 点击重新编辑弹窗,点击再次添加M,进入推荐等 描述
    public static final String SUGGESTED_ADDM = "c_suggested_addM";

    //description = 添加M页面搜索控件被点击
    public static final String SUGGESTED_SEARCHM = "c_suggested_searchM";

    //title = 中途悬浮窗
    public static final String DIAGNOSE_ADD = "c_diagnose_add";

    //====================案例库end=======================

    //====================订单和医生服务start=====================
    //title = 订单池（分享医案列表）
    //title = 中途
    /* 直抢 */
    public static final String CONSULT_ORDERCOMPETE = "c_consult_orderCompete";
    /* 医生接诊、接诊中咨询 */
    public static final String CONSULT_DIAGNOSE = "c_consult_diagnose";
    /* 随时提问 */
    public static final String CONSULT_ASKING = "c_consult_asking";
    /* 加载图片浏览器 短描述 */
    public static final String ORDERPOOL_IMAGEBROWSING_SHARE = "c_orderPool_ImageBrowsing_share";
    /* 图片分享列表 短描述 */
    public static final String ORDERPOOL_SHARELIST_SHARE = "c_orderPool_shareList_share";

    /* 处理卡片 */
    /* description = 点击处理卡片接诊中的医生接诊 */
    public static final String HANDLE_DIAGNOSE = "c_handle_diagnose";
    /* description = 点击处理卡片接诊中的随时提问 */
    public static final String HANDLE_ASKING = "c_handle_asking";

    /* 接诊中 */
    /* description = 点击接诊中的关闭房间按钮 */
    public static final String CHATTINGROOM_CLOSEROOM = "c_chattingRoom_closeRoom";
    /* description = 点击接诊中的用户详情 */
    public static final String CHATTINGROOM_USERINFO = "c_chattingRoom_userInfo";
    /* description = 点击接诊中的投诉 */
    public static final String CHATTINGROOM_REPORT = "c_chattingRoom_report";
    /* description = 我接诊的房间 */
    public static final String CHATTINGROOM_DIAGNOSE = "c_chattingRoom_diagnose";
    /* description = 进入房间（接诊中） */
    public static final String CHATTINGROOM_IN = "c_chattingRoom_in";

    //title = 审核失败
    /* description = 点击（审核失败）去首页修改 */
    public static final String AUDITFAILED_UPDATE = "c_auditFailed_update";

    //====================订单和医生服务end=====================

    //title = 我的
    //description = 学员管理
    public static final String MINE_ACCOUNT = "c_mine_account";
    //description = 联系我们
    public static final String MINE_CONTACTUS = "c_mine_contactUs";
    //description = 商家会员（移动商城）
    public static final String MINE_MALLMEMBERS = "c_mine_mallMembers";
    //description = 关于我们
    public static final String MINE_ABOUTUS = "c_mine_aboutUs";
    //description = 我的信息
    public static final String MINE_MYINFO = "c_mine_myInfo";

    //====================我的信息start======================================
    public static final String MYINFO_HEADIMAGE = "c_myInfo_headImage";
    //====================我的信息end======================================
    //====================关于我们start======================================设置
    //description = 用户协议
    public static final String ABOUTUS_USERAGREEMENT = "c_aboutUs_userAgreement";
    //description = 隐私政策
    public static final String ABOUTUS_PRIVACYPOLICY = "c_aboutUs_privacyPolicy";
    //description = 清理缓存
    public static final String ABOUTUS_CLEARCACHE = "c_aboutUs_clearCache";
    //description =退出登录
    public static final String ABOUTUS_LOGOUT = "c_aboutUs_logOut";
    //====================关于我们end======================================

    //====================资讯分享到微信，朋友圈start======================================
    //description = 单条资讯的列表（单条资讯分享按钮）
    public static final String  INFODETAILS_SHAREBTN = "c_infoDetails_shareBtn";
    //description = 一键分享（弹窗）点击微信
    public static final String INFODETAILS_SHAREFRIENDS = "c_infoDetails_shareFriends";
    //description = 一键分享（弹窗）点击微信朋友圈
    public static final String INFODETAILS_SHAREMOMENTS = "c_infoDetails_shareMoments";
    //description = 一键分享（弹窗）点击取消
    public static final String INFODETAILS_CANCELSHARE = "c_infoDetails_cancelShare";
}
