/*
 * Holds a QQ user's profile as public fields, each paired with a constant naming the JSON key it
 * comes from, plus the raw JSON text; it has no logic, so whoever parses the response fills the
 * fields.
 */
package com.renvozo.libmtsns.Tencent.model;

/**
 * @desc QQ 用户信息封装类（可将 Json 转化为 TencentUserInfo）
 */
public class TencentUserInfo {
    public static final String ITEM_NICKNAME = "nickname"; //昵称
    public String nickName;

    public static final String ITEM_FIGUREURL = "figureurl"; //大小为46×46像素的头像
    public String figureurl;

    public static final String ITEM_FIGUREURL_1 = "figureurl_1"; //大小为50×50像素的头像
    public String figureurl_1;

    public static final String ITEM_FIGUREURL_2 = "figureurl_2"; //大小为100×100像素的头像
    public String figureurl_2;

    /**
     * Per the key comment, this 40×40 avatar is the one guaranteed to exist, unlike
     * figureurl_qq_2.
     */
    public static final String ITEM_FIGUREURL_QQ_1 = "figureurl_qq_1"; //大小为40×40像素的QQ头像URL。需要注意，不是所有的用户都拥有QQ的100×100的头像，但40×40像素则是一定会有
    public String figureurl_qq_1;

    public static final String ITEM_FIGUREURL_QQ_2 = "figureurl_qq_2"; //大小为100×100像素的QQ头像URL。需要注意，不是所有的用户都拥有QQ的100×100的头像，但40×40像素则是一定会有。
    public String figureurl_qq_2;

    public static final String ITEM_GENDER = "gender"; //性别， 如果获取不到则默认返回"男"
    public String gender;

    public static final String ITEM_IS_YELLOW_VIP = "is_yellow_vip"; //标识用户是否为黄钻用户（0：不是；1：是）。
    /**
     * Stored as a boolean while the key carries 0 or 1, so the parser must map 1 to true.
     */
    public boolean is_yellow_vip;

    public static final String ITEM_YELLOW_VIP_LEVEL="yellow_vip_level";//黄钻等级
    public int yellow_vip_level;

    public static final String ITEM_IS_YELLOW_YEAR_VIP = "is_yellow_year_vip"; //识是否为年费黄钻用户（0：不是； 1：是）
    public boolean is_yellow_year_vip;

    /** 原始json数据 */
    public String jsonString;
}
