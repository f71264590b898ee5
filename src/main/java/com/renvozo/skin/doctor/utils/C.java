/*
 * Gathers app-wide constants: storage and preference keys, request codes, web page addresses,
 * server result codes and the page size. It also holds a few public static non-final fields that
 * any class can change as process-wide state.
 */
package com.renvozo.skin.doctor.utils;

public class C {

    public static final String DEVICE_ID = "device_id";

    /**
     * Request codes are compared by value, so each must stay distinct.
     */
    public static final int REQUEST_IMAGE_CODE = 10000;
    public static final int REQUEST_CALL_CODE = 10111;



    /**
     * sp shareName
     */
    public static final String SHARE_NAME = "sp_meitu_doctor";

    /**
     * 上传图片的key
     */
    public static final String UPLOAD_APP_KEY = "YOUR_UPLOAD_APP_KEY";
    public static final String DOWNLOAD = "/Android/data/com.renvozo.skin.doctor/files/download";
    public static final String PRIVACY_POLICY = "https://web.app.example/#/legal-info/doctor/privacy-policy";
    public static final String USER_AGREEMENT = "https://web.app.example/#/legal-info/doctor/user-agreement";
    public static final String CYCLOPEDIA_LIST = "https://web.app.example/#/encyclopedia/list";
    /**
     * The detail addresses end in a query key with no value, so the content number must be
     * appended to the end.
     */
    public static final String CYCLOPEDIA_DETAIL = "https://web.app.example/#/encyclopedia/home?contNo=";
    public static final String ARTICLE_DETAIL = "https://web.app.example/#/cms/article?contNo=";
    public static final String POLICY_ABSTRACT = "https://web.app.example/#/legal-info/doctor/privacy-policy-abstract";
    public static final String SERVICE_DETAIL = "https://web.app.example/#/legal-info/service-details";
    public static final String INFORMATION_LIST = "https://web.app.example/#/legal-info/doctor/collected-user-info-item-list";
    public static final String SDK_LIST = "https://web.app.example/#/legal-info/doctor/third-party-sdk-list";
    /**
     * Result codes are compared as strings, so the leading zeros are part of the value.
     */
    public static final String SUCCEEDCODE = "000000";
    public static final String TOKEN_PASS = "104403";
    /**
     * Three distinct origin values, 0, 1 and 2, told apart only by equality.
     */
    public static final int CONSULT_FROM_WAITING = 0;
    public static final int CONSULT_FROM_DEAL = 1;
    public static final int CONSULT_FROM_CARD = 2;
    public static final int PAGESIZE = 20;
    /**
     * Mutable static state shared across the process, read and written directly by any class.
     */
    public static boolean imLoginStatus;
    public static boolean MESSAGEISINIT;
    public static boolean imLoading;
    public static long receiverId;
    public static String POP_UPTODOWN = "uptodown";
    public static String POP_DOWNTOUP = "downtoup";

}
