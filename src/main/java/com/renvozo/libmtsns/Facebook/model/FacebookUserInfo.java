/*
 * Profile fields filled by FacebookStore.getUserInfo, together with the JSON keys it reads them
 * by.
 */
package com.renvozo.libmtsns.Facebook.model;

public class FacebookUserInfo {

    // 用户的uid
    public static final String ITEM_UID                = "id";
    // 用户的昵称
    public static final String ITEM_SCREEN_NAME        = "name";
    // 用户的性别
    public static final String ITEM_GENDER             = "gender";
    // 个人空间的链接
    public static final String ITEM_LINK               = "link";
    // 位置
    public static final String ITEM_LOCATION_JSONOBJECT= "location";
    /**
     * These repeat the values "id" and "name" used for the user, but they are read inside the
     * nested location object.
     */
    public static final String ITEM_LOCATION_ID        = "id";
    public static final String ITEM_LOCATION_NAME      = "name";

    public String id;
    public String nickName;
    /**
     * getUserInfo stores "1" for male or missing gender and "2" for any other value.
     */
    public String sex;
    public String city;
    public String province;
    public String locationId;
    public String linkUrl;
}
