/*
 * Holds a Weibo user's profile as public string fields, with constant key names for the profile
 * items, on top of the shared AbstractUserInfo base type.
 */
package com.renvozo.libmtsns.SinaWeibo.model;

import com.renvozo.libmtsns.framwork.model.AbstractUserInfo;

public class WeiboUserInfo extends AbstractUserInfo {

	public static final String ITEM_SCREEN_NAME = "screen_name";
	public static final String ITEM_GENDER = "gender";
	public static final String ITEM_PROVINCE = "province";
	public static final String ITEM_CITY = "city";
	public static final String ITEM_PROFILE_URL = "profile_url";
	public static final String ITEM_PROFILE_IMAGE_URL = "profile_image_url";

	public String nickName;
	public String sex;
	public String headimgurl;
	public String profileUrl;
	public String province;
	public String city;

	public String jsonString;

}
