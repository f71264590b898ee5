/*
 * Plain holder for a Tencent Weibo user profile: each public field sits under the constant naming
 * its JSON key, and jsonString keeps the raw response; no parsing or validation happens here.
 */
package com.renvozo.libmtsns.Tencent.model;

/**
 * @desc 腾讯微博个人资料类（可将 Json 转化为 TencentWeiboUserInfo）
 */
public class TencentWeiboUserInfo {
    //用户名称
    public static final String ITEM_NAME = "name";
    public String name;

    //昵称
    public static final String ITEM_NICK = "nick";
    public String nick;

    //头像地址
    public static final String ITEM_HEAD = "head";
    public String head;

    //vip标识
    public static final String ITEM_ISVIP = "isvip";
    public int isvip;

    //性别
    public static final String ITEM_SEX = "sex";
    public int sex;

    //简介
    public static final String ITEM_INTRODUCTION = "introduction";
    public String introduction;

    //生日年
    public static final String ITEM_BIRTH_YEAR = "birth_year";
    /**
     * Birthday is split into three ints for year, month and day, which stay 0 when unset.
     */
    public int birth_year;

    //生日月
    public static final String ITEM_BIRTH_MONTH = "birth_month";
    public int birth_month;

    //生日日
    public static final String ITEM_BIRTH_DAY = "birth_day";
    public int birth_day;

    //现居住地
    public static final String ITEM_LOCATION = "location";
    public String location;

    /** 原始json数据 */
    public String jsonString;
}
