/*
 * Persists a Tencent login session and cached account data in one SharedPreferences file, obtained
 * through DecodeSharedPreferences by static methods that keep no mutable state. keepAccessToken
 * writes the token, open id and expiry. isSessionValid reads them back into a Tencent instance
 * whose session is not valid. User info, weibo user info and album lists are stored as raw JSON
 * strings, each with a write timestamp. The isNeedUpdate methods compare that timestamp with a
 * maximum age in seconds. The getLocal methods re-parse the stored JSON into model objects on
 * every call and return null when nothing is stored or parsing fails.
 */
package com.renvozo.libmtsns.Tencent.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.Tencent.model.TencentAlbumInfo;
import com.renvozo.libmtsns.Tencent.model.TencentUserInfo;
import com.renvozo.libmtsns.Tencent.model.TencentWeiboUserInfo;
import com.renvozo.libmtsns.framwork.util.DecodeSharedPreferences;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A helper class that stores information about an authenticated user and the user's access token. 
 */
public class TencentStore {

	/**
	 * Every method opens this one file, so clear() removes the token, VIP flags, cached info, last
	 * album and user name together.
	 */
	private static final String PREFERENCES_NAME = "com_tencent_sdk_android";
	private static final String KEY_USER_NAME = "userName";
	/** The access token used to authenticate API calls. */
	private static final String ITEM_TOKEN = "TOKEN";
	/** The token expiry value. */
	private static final String ITEM_EXPIRESTIME = "EXPIRESTIME";
	/** open_id. */
	private static final String ITEM_OPENID = "OPENID";

	/** vip. */
	private static final String ITEM_IS_QQ_VIP = "IS_QQ_VIP";
	private static final String ITEM_QQ_VIP_LEVEL = "QQ_VIP_LEVEL";
	private static final String ITEM_IS_QQ_YEAR_VIP = "ITEM_IS_QQ_YEAR_VIP";

	/** get_user_info. 用户的个人信息 */
	private static final String ITEM_USERINFO = "USERINFO";
	private static final String ITEM_USERINFO_UPDATE_TIME = "USERINFO_UPDATE_TIME";

	/** 用户的微博信息 */
	private static final String ITEM_WB_USERINFO = "WB_USERINFO";
	private static final String ITEM_WB_USERINFO_UPDATE_TIME = "WB_USERINFO_UPDATE_TIME";

	/** list_album. 用户的相册列表 */
	private static final String ITEM_ALBUMINFO = "ALBUMINFO";
	private static final String ITEM_ALBUMINFO_UPDATE_TIME = "ALBUMINFO_UPDATE_TIME";

	/** 第三方应用自己Storage的最后一个选择的相册 */
	private static final String ITEM_LAST_SELECT_ALBUM = "LAST_SELECT_ALBUM";

	/**
	 * When the instance already reports a valid session, this returns true without touching
	 * storage. Otherwise it loads the stored token, expiry and open id and asks again. With
	 * nothing stored, it passes an empty token and an expiry of "0", leaving the verdict to
	 * Tencent's own check.
	 */
	public static boolean isSessionValid(Context context, Tencent mTenent) {
		if (!mTenent.isSessionValid()) {
			mTenent.setAccessToken(TencentStore.readToken(context), TencentStore.readExpiresTime(context));
			mTenent.setOpenId(TencentStore.readOpenId(context));
			SNSLog.i("tencent.isSessionValid():" + mTenent.isSessionValid());
			return mTenent.isSessionValid();
		}
		return true;
	}
	
	public static boolean keepAccessToken(Context ctx, String token, long expiresTime, String openId, boolean oObtainVipInfo) {
		// Only "***" or nothing is logged for the token, so its value never reaches the log.
		SNSLog.i(ITEM_TOKEN + (TextUtils.isEmpty(token) ? "" : "***"));
		SNSLog.i(ITEM_EXPIRESTIME + expiresTime);
		SNSLog.i(ITEM_OPENID + openId);

		// A true flag wipes the whole preferences file first, dropping the VIP flags, cached user,
		// weibo and album info, last album and user name, not just the old token.
		if (oObtainVipInfo) {
			clear(ctx); // 清空已存在的数据
		}

		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		SNSLog.d("keepAccessToken: pref:" + (TextUtils.isEmpty(token) ? "" : "***"));
		editor.putString(ITEM_TOKEN, token);
		editor.putString(ITEM_OPENID, openId);
		// Expiry is stored as a long. readExpiresTime hands it back as text for setAccessToken.
		editor.putLong(ITEM_EXPIRESTIME, expiresTime);
		// Returns commit's success flag, so a failed disk write shows up as false.
		return editor.commit();
	}

	public static void clear(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static String readToken(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		// The token is read twice here, once only to decide whether to log the mask.
		SNSLog.d("readToken: pref:" + (TextUtils.isEmpty(pref.getString(ITEM_TOKEN, "")) ? "" : "***"));

		// Returns "" rather than null when no token was ever saved.
		return pref.getString(ITEM_TOKEN, "");
	}

	public static String readOpenId(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString(ITEM_OPENID, "");
	}

	public static String readExpiresTime(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		// Converts the stored long to decimal text, for example 1700000000 becomes "1700000000",
		// and gives "0" when nothing was saved.
		return (pref.getLong(ITEM_EXPIRESTIME, 0)) + "";
	}

	// ====================保存VIP信息================================

	public static boolean saveVipInfo(Context ctx, boolean isVip, int level, boolean isYearVip) {
		// All three VIP values go into one editor and one commit, so they are saved or lost
		// together.
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(ITEM_IS_QQ_VIP, isVip);
		editor.putInt(ITEM_QQ_VIP_LEVEL, level);
		editor.putBoolean(ITEM_IS_QQ_YEAR_VIP, isYearVip);
		return editor.commit();
	}

	public static boolean readIsVip(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		// These readers return false, false and 0 when VIP info was never saved or the file was
		// cleared.
		return pref.getBoolean(ITEM_IS_QQ_VIP, false);
	}

	public static boolean readIsYearVip(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getBoolean(ITEM_IS_QQ_YEAR_VIP, false);
	}

	public static int readVipLevel(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getInt(ITEM_QQ_VIP_LEVEL, 0);
	}

	// ======================保存USER_INFO======================

	/**
	 * 保存用户信息，并记录更新时间
	 * 
	 * @param ctx
	 * @param strUserinfo json string
	 */
	public static boolean saveUserInfo(Context ctx, String strUserinfo) {

		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ITEM_USERINFO, strUserinfo);
		// The write time is stored in epoch milliseconds and later read by isNeedUpdateUserInfo.
		editor.putLong(ITEM_USERINFO_UPDATE_TIME, System.currentTimeMillis());
		return editor.commit();
	}

	/**
	 * 保存用户的微博信息，并记录更新时间
	 */
	public static boolean saveWeiboUserInfo(Context ctx, String strUserinfo) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ITEM_WB_USERINFO, strUserinfo);
		// This uses its own timestamp key, so weibo info ages independently of the plain user
		// info.
		editor.putLong(ITEM_WB_USERINFO_UPDATE_TIME, System.currentTimeMillis());
		return editor.commit();
	}

	/**
	 * @param ctx
	 * @param second 秒
	 */
	public static boolean isNeedUpdateUserInfo(Context ctx, long second) {

		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		// A missing timestamp defaults to 0, so diff becomes the whole current epoch time and any
		// realistic age limit reports an update as needed.
		long lastTime = pref.getLong(ITEM_USERINFO_UPDATE_TIME, 0);
		long diff = System.currentTimeMillis() - lastTime;
		// A negative diff means the stored time lies in the future, for example after the device
		// clock moved back. The timestamp is reset to now and an update is requested.
		if (diff < 0) {
			pref.edit().putLong(ITEM_USERINFO_UPDATE_TIME, System.currentTimeMillis()).commit();
			return true;
		}

		// The limit is given in seconds and compared in milliseconds. With second = 3600 and diff
		// = 4,000,000 ms, 4,000,000 > 3,600,000 gives true. A diff of exactly 3,600,000 gives
		// false.
		return diff > (second * 1000L);
	}

	/**
	 * @param ctx
	 * @param second 秒
	 */
	public static boolean isNeedUpdateWeiboUserInfo(Context ctx, long second) {

		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		// Same staleness rule as isNeedUpdateUserInfo, applied to the weibo info timestamp.
		long lastTime = pref.getLong(ITEM_WB_USERINFO_UPDATE_TIME, 0);
		long diff = System.currentTimeMillis() - lastTime;
		if (diff < 0) {
			pref.edit().putLong(ITEM_WB_USERINFO_UPDATE_TIME, System.currentTimeMillis()).commit();
			return true;
		}

		return diff > (second * 1000L);
	}

	/**
	 * 获得本地保存的用户信息（get_user_info）
	 */
	public static TencentUserInfo getLocalUserInfo(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);

		// Passes null when nothing is stored. getUserInfo treats null and "" alike.
		return getUserInfo(pref.getString(ITEM_USERINFO, null));
	}

	/**
	 * 解析并获得保存的用户信息（get_user_info）
	 */
	public static TencentUserInfo getUserInfo(String userinfo) {
		if (TextUtils.isEmpty(userinfo)) {
			return null;
		}

		// Every field is read with a throwing getter, so any missing key or wrong type aborts the
		// parse. The caller gets null, never a half-filled object.
		TencentUserInfo result = new TencentUserInfo();

		try {
			JSONObject jobj = new JSONObject(userinfo);
			result.nickName = jobj.getString("nickname");
			result.gender = jobj.getString("gender");
			result.figureurl = jobj.getString("figureurl");
			result.figureurl_1 = jobj.getString("figureurl_1");
			result.figureurl_2 = jobj.getString("figureurl_2");
			result.figureurl_qq_1 = jobj.getString("figureurl_qq_1");
			result.figureurl_qq_2 = jobj.getString("figureurl_qq_2");
			// The VIP flags arrive as ints, and only the value 1 counts as true.
			result.is_yellow_vip = jobj.getInt("is_yellow_vip") == 1;
			result.yellow_vip_level = jobj.getInt("yellow_vip_level");
			result.is_yellow_year_vip = jobj.getInt("is_yellow_year_vip") == 1;

			// The raw JSON is kept so callers can read fields not mapped above.
			result.jsonString = userinfo;

		} catch (Exception e) {
			SNSLog.e(e.toString());
			return null;
		}

		return result;
	}

	/**
	 * 获得本地保存的用户的微博信息
	 */
	public static TencentWeiboUserInfo getLocalWeiboUserInfo(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);

		// Passes null when nothing is stored, which getWeiboUserInfo turns into a null result.
		return getWeiboUserInfo(pref.getString(ITEM_WB_USERINFO, null));
	}

	/**
	 * 解析并获得保存的用户的微博信息
	 */
	public static TencentWeiboUserInfo getWeiboUserInfo(String strWeiboUserinfo) {
		if (TextUtils.isEmpty(strWeiboUserinfo)) {
			return null;
		}

		TencentWeiboUserInfo result = new TencentWeiboUserInfo();

		try {
			JSONObject jobj = new JSONObject(strWeiboUserinfo);

			// The profile fields sit under a nested "data" object. If it is absent, a
			// JSONException is thrown and the method returns null.
			JSONObject jobjData = jobj.getJSONObject("data");

			result.birth_day = jobjData.getInt("birth_day");
			result.birth_month = jobjData.getInt("birth_month");
			result.birth_year = jobjData.getInt("birth_year");
			result.head = jobjData.getString("head");
			result.introduction = jobjData.getString("introduction");
			result.isvip = jobjData.getInt("isvip");
			result.location = jobjData.getString("location");
			result.name = jobjData.getString("name");
			result.nick = jobjData.getString("nick");
			result.sex = jobjData.getInt("sex");

			result.jsonString = strWeiboUserinfo;
		} catch (Exception e) {
			SNSLog.e(e.toString());
			return null;
		}

		return result;
	}


	// =========相册
	/**
	 * 保存相册列表信息，并记录更新时间
	 * 
	 * @param ctx
	 * @param strAlbuminfo json string
	 */
	public static boolean saveAlbumInfo(Context ctx, String strAlbuminfo) {

		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ITEM_ALBUMINFO, strAlbuminfo);
		// The album write time is stored in milliseconds for isNeedUpdateAlbumInfo.
		editor.putLong(ITEM_ALBUMINFO_UPDATE_TIME, System.currentTimeMillis());
		return editor.commit();
	}

	public static boolean isNeedUpdateAlbumInfo(Context ctx, long second) {

		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		// Same staleness rule as isNeedUpdateUserInfo, applied to the album timestamp.
		long lastTime = pref.getLong(ITEM_ALBUMINFO_UPDATE_TIME, 0);
		long diff = System.currentTimeMillis() - lastTime;
		if (diff < 0) {
			pref.edit().putLong(ITEM_ALBUMINFO_UPDATE_TIME, System.currentTimeMillis()).commit();
			return true;
		}

		return diff > (second * 1000L);
	}

	public static List<TencentAlbumInfo> getLocalAlbumInfo(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);

		// Passes null when nothing is stored, which getAlbumInfo turns into a null result.
		return getAlbumInfo(pref.getString(ITEM_ALBUMINFO, null));
	}

	public static List<TencentAlbumInfo> getAlbumInfo(String strAlbuminfo) {
		if (TextUtils.isEmpty(strAlbuminfo)) {
			return null;
		}

		try {
			List<TencentAlbumInfo> result = new ArrayList<TencentAlbumInfo>();

			// A missing, zero or negative albumnum yields an empty list, not null. Callers can
			// therefore tell "no albums" apart from "nothing stored or unparseable". optInt
			// returns 0 for a missing key.
			if (new JSONObject(strAlbuminfo).optInt("albumnum") <= 0) {
				return result;
			}

			// When albumnum is positive but "album" is missing or any entry lacks a field, the
			// exception path returns null for the whole list.
			JSONArray jArray = new JSONObject(strAlbuminfo).getJSONArray("album");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				TencentAlbumInfo info = new TencentAlbumInfo();

				info.albumid = obj.getString("albumid");
				info.classid = obj.getInt("classid");
				info.coverurl = obj.getString("coverurl");
				info.createtime = obj.getString("createtime");
				info.desc = obj.getString("desc");
				info.name = obj.getString("name");
				info.picnum = obj.getInt("picnum");
				info.priv = obj.getInt("priv");
				// Each entry holds the full album-list JSON, not just its own object.
				info.jsonString = strAlbuminfo;

				result.add(info);
			}

			return result;
		} catch (Exception e) {
			SNSLog.e(e.toString());
			return null;
		}
	}

	/**
	 * 记录最后一个选择的相册
	 */
	public static boolean recordLastSelectAlbum(Context ctx, String albumId) {

		// Overwrites any earlier choice. Only the single most recent album id is kept.
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ITEM_LAST_SELECT_ALBUM, albumId);
		return editor.commit();
	}

	public static String getLastSelectAlbum(Context ctx) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(ctx, PREFERENCES_NAME, Context.MODE_APPEND);

		// Returns null when no album was ever recorded or the file was cleared.
		return pref.getString(ITEM_LAST_SELECT_ALBUM, null);
	}

	public static void saveUserName(Context context, String userName) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_USER_NAME, userName);
		// The commit result is discarded here, unlike the other save methods.
		editor.commit();
	}

	public static String readUserName(Context context) {
		SharedPreferences pref = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
		// Returns "" when no user name was saved.
		return pref.getString(KEY_USER_NAME, "");
	}
}
