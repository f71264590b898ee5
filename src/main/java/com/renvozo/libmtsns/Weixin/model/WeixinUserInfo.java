/*
 * Plain holder that WeixinStore.getUserInfo fills from the profile JSON, also keeping the raw text
 * in jsonString.
 */
package com.renvozo.libmtsns.Weixin.model;

import com.renvozo.libmtsns.framwork.model.AbstractUserInfo;

/**
 * A WeChat user's profile, as the user info request returns it.
 */
public class WeixinUserInfo extends AbstractUserInfo {

    public String openid;
    public String nickname;
    /**
     * 0 when the profile has no sex field, as WeixinStore parses it.
     */
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
    /** The raw JSON of the profile. */
    public String jsonString;
}
