/*
 * Keeps the push SDK's lasting settings as keyed values read and written through SPHelper under
 * the single store name SP_NAME: channel mode, per-channel device tokens, user aliases, locale and
 * device details, wake bookkeeping and notification preferences. It also holds an in-memory map of
 * pending tokens. Callers reach the shared instance through config(), and many setters return it
 * for chaining. Setters for values that must reach the server raise the reupload flag only when
 * the value really changes, so a later step can re-send them. Alias setters also raise the rebind
 * flag and keep the previous alias under an unbind key. The mode read by isCombine decides which
 * tokens getPushChannel, isTokenReady and the token getters consult.
 */
package com.renvozo.pushkit;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.listener.PushkitListener;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerConfig {
    /**
     * Shared instance, created when the class loads; config() hands out this same object.
     */
    private static InnerConfig mConfig = new InnerConfig();
    private final static String SP_NAME = "InnerConfig";

    /**
     * 记录token信息的缓存
     */
    public final static String KEY_TOKEN_INFO = "key_token_info";

    /**
     * 支持多渠道 单推
     */
    private final static String KEY_SINGLE_CHANNEL = "key_single_channel";

    /**
     * 支持多渠道 合推
     */
    private final static String KEY_COMBINE_CHANNEL = "key_combine_channel";

    private final static String KEY_UID = "key_uid_long";
    private final static String KEY_GID = "key_gid";
    private final static String KEY_LANG = "key_lang";

    /**
     * 解绑后保留的别名
     */
    private final static String KEY_UID_unbind = "key_uid_long_un";
    private final static String KEY_GID_unbind = "key_gid_un";

    private final static String KEY_FLAVOR = "key_flavor";
    private final static String KEY_VERSION = "key_version";
    private final static String KEY_DEVICE_ID = "key_device_id";
    private final static String KEY_OS_VERSION = "key_os_version";
    private final static String KEY_COUNTRY = "key_country";
    private final static String KEY_BIND_TOKEN_LAST_TIME = "key_bind_token_last_time";
    /**
     * Works out to 7 * 3600 plus 0 to 3599, so 25200 to 28799, picked once per process when the
     * class loads.
     */
    private final static int BIND_TOKEN_INTERVAL = 7 * 3600 + new Random().nextInt(3600);
    private final static String KEY_CHANNEL_ARRAY = "key_channel_array";
    private final static String KEY_COMBINE = "key_combine";
    private final static String KEY_APP_LANG = "key_app_lang";
    private final static String KEY_REUPLOAD_FLAG = "key_reupload_flag";
    private final static String KEY_RE_BIND_ALIAS_FLAG = "key_re_bind_alias_flag";
    private final static String KEY_DEBUG = "key_debug";
    private final static String KEY_HOST = "key_host";
    private final static String KEY_SELF_WAKE_TIME = "key_self_wake_time";
    private final static String KEY_SHOW_NEW_NOTIFICATION = "key_show_new_notification";
    private final static String KEY_SILENT = "key_silent";
    private final static String KEY_TO_WAKE = "key_to_wake";
    private final static String KEY_BEEN_WAKE_SUCCESS = "key_been_wake";
    private final static String KEY_TO_WAKE_SUCCESS = "key_to_wake_success";
    /**
     * Prefix only: the package name is appended, so each woken package gets its own time key.
     */
    private final static String KEY_LATEST_WAKE_TIME = "key_latest_wake_";

    private final static String KEY_START_HOUR = "key_start_hour";
    private final static String KEY_END_HOUR = "key_end_hour";
    private final static String KEY_SELF_WAKE = "key_self_wake";
    private final static String KEY_SELF_WAKE_INTERVAL = "key_self_wake_interval";
    private final static String KEY_NOTIFICATION_PERMISSION = "key_notification_permission";
    /**
     * Tokens keyed by channel id, held only in memory, so they are gone after
     * clearPendingTokenInfo or a new process.
     */
    private final SparseArray<TokenInfo> arrPendingTokenInfo = new SparseArray<>();
    public static String SDK_VERSION = "2.5.4";
    private int combineChannelId;

    /**
     * Lazily builds the instance if the field is ever null, then returns the single shared object.
     */
    public static InnerConfig config() {
        if (mConfig == null) {
            mConfig = new InnerConfig();
        }
        return mConfig;
    }

    public InnerConfig setDebuggable(boolean isDebuggable) {
        // The debug flag also chooses which base URL getBaseUrl returns.
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, KEY_DEBUG, isDebuggable);
        return this;
    }

    public boolean isDebuggable() {
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, KEY_DEBUG, false);
    }

    public TokenInfo getPendingTokenInfo(int channelId) {
        // Returns null when no pending token was stored for this channel id.
        return arrPendingTokenInfo.get(channelId);
    }

    public synchronized void clearPendingTokenInfo() {
        PushkitUtil.log().d("clearPendingTokenInfo");
        arrPendingTokenInfo.clear();
    }

    /**
     * Returns false and stores nothing when info, its channel or its token is missing or empty, or
     * the channel id is invalid; a later token for the same channel replaces the earlier one.
     */
    public synchronized boolean setPendingTokenInfo(TokenInfo info) {
        boolean result = false;
        if (info != null && info.pushChannel != null && !TextUtils.isEmpty(info.deviceToken)) {
            int channelId = info.pushChannel.getPushChannelId();
            if (PushChannel.isValid(channelId)) {
                result = true;
                PushkitUtil.log().d("setPendingTokenInfo " + info.pushChannel.name());
                arrPendingTokenInfo.put(channelId, info);
            }
        }
        return result;
    }

    public InnerConfig setChannelArray(String val) {
        // Kept as the raw string given; nothing here parses or checks it.
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_CHANNEL_ARRAY, val);
        return this;
    }

    public String getChannelArray() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_CHANNEL_ARRAY, "");
    }

    /**
     * -1 未知, 0 单推, 1 合推
     */
    public int isCombine() {
        // The default of -1 means no mode has been chosen yet, and getPushChannel and isTokenReady
        // then give null and false.
        return SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_COMBINE, -1);
    }

    /**
     * Private: only setSingleChannelId and setCombineChannelId switch the mode, so each mode
     * change goes along with storing its channel id.
     */
    private InnerConfig setCombine(int val) {
        PushkitUtil.log().d("setCombine type=" + val);
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_COMBINE, val);
        return this;
    }

    public InnerConfig setAppLang(String val) {
        // Unlike setLang, there is no empty check: any value different from the stored one, empty
        // included, is saved and raises the reupload flag.
        if (!getAppLang().equals(val)) {
            setReuploadFlag(true);
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_APP_LANG, val);
        }
        return this;
    }

    public String getAppLang() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_APP_LANG, "");
    }

    public String getBaseUrl() {
        // Fallback used by getHostUrl when no usable host is stored.
        return PushkitConst.getPushkitBaseUrl(isDebuggable());
    }

    public String getHostUrl() {
        String url = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_HOST, "");
        if (URLUtil.isNetworkUrl(url)) {
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        } else {
            url = getBaseUrl();
        }
        return url;
    }

    public InnerConfig setHostUrl(String url) {
        // Adds the trailing slash only to non-empty values; an empty value is stored as is, and
        // getHostUrl then uses the base URL.
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            url = url + "/";
        }
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_HOST, url);
        return this;
    }

    public void setStamp(String val) {
        // The stamp is kept under the device id key.
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_DEVICE_ID, val);
    }

    public String getStamp() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_DEVICE_ID, "");
    }

    /**
     * 获取收消息的渠道
     */
    public static PushChannel[] getPushChannel() {
        // Stays null, and is returned as null, when the mode is unknown or the single channel id
        // is invalid, so callers must handle null.
        PushChannel[] channels = null;
        int type = config().isCombine();
        if (type == 1) {
            // In combined mode MT_PUSH always comes first; the stored combine channel is added as
            // the second entry only if its id is valid.
            int combineChannelId = config().getCombineChannelId();
            if (PushChannel.isValid(combineChannelId)) {
                PushChannel channel = PushChannel.getPushChannel(combineChannelId);
                channels = new PushChannel[]{
                        PushChannel.MT_PUSH,
                        channel
                };
            } else {
                channels = new PushChannel[]{
                        PushChannel.MT_PUSH
                };
            }
        } else if (type == 0) {
            // Single mode yields a one-element array holding just the stored single channel.
            int channelId = config().getSingleChannelId();
            if (PushChannel.isValid(channelId)) {
                channels = new PushChannel[]{
                        PushChannel.getPushChannel(channelId),
                };
            }
        }
        return channels;
    }

    public TokenInfo getTokenInfo(PushChannel channel) {
        return getTokenInfo(channel.getPushChannelId());
    }

    public TokenInfo getTokenInfo(int channelId) {
        // Invalid ids return null without reading storage.
        if (!PushChannel.isValid(channelId)) {
            return null;
        }
        // Same key scheme as setTokenInfo: for id 5 the key is "key_token_info_5".
        return getTokenInfo(KEY_TOKEN_INFO + "_" + Integer.toString(channelId));
    }

    public TokenInfo getTokenInfo(String name) {
        // Stored values look like "<channelId>_<token>"; an empty or absent value gives null.
        String value = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, name, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            TokenInfo info;
            try {
                // Splits at the first underscore, so the token itself may contain underscores:
                // "5_a_b" gives id 5 and token "a_b".
                int index = value.indexOf("_");
                // With no underscore, index is -1 and substring throws; a non-numeric id makes
                // parseInt throw; both land in the catch and yield null.
                String channelIdStr = value.substring(0, index);
                String deviceToken = value.substring(index + 1);
                int channelId = Integer.parseInt(channelIdStr);
                info = new TokenInfo(PushChannel.getPushChannel(channelId), deviceToken);
            } catch (Exception e) {
                PushkitListener.DEFAULT.pushkitError("info " + value, e);
                info = null;
                PushkitUtil.log().e("getTokenInfo parse failed ", e);
            }
            return info;
        }
    }

    public void setTokenInfo(TokenInfo info) {
        if (info == null) {
            return;
        }
        // A null token is rejected, but an empty token passes and is stored.
        if (info.pushChannel == null || info.deviceToken == null) {
            return;
        }
        int channelId = info.pushChannel.getPushChannelId();
        if (!PushChannel.isValid(channelId)) {
            return;
        }
        String channelIdStr = Integer.toString(channelId);
        String name = KEY_TOKEN_INFO + "_" + channelIdStr;
        // For channel 5 and token "abc", this writes "5_abc" under "key_token_info_5", which is
        // the format getTokenInfo(String) parses.
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, name, channelIdStr + "_" + info.deviceToken);
    }

    public InnerConfig setSingleChannelId(int channelId) {
        PushkitUtil.log().d("set single channel id=" + channelId);
        // The combine channel id is left stored, so isStrategyChannel can still match it after
        // switching to single mode.
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_SINGLE_CHANNEL, channelId);
        // Always sets mode 0, but unlike setCombineChannelId it does not raise the reupload flag.
        config().setCombine(0);
        return this;
    }

    private int getSingleChannelId() {
        // Defaults to the id of PushChannel.NONE, which the callers run through
        // PushChannel.isValid.
        return SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_SINGLE_CHANNEL, PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getSingleTokenInfo() {
        TokenInfo info = null;
        int channelId = getSingleChannelId();
        // Returns null when no valid single channel is stored or no token is saved for it.
        if (PushChannel.isValid(channelId)) {
            info = getTokenInfo(channelId);
        }
        return info;
    }

    public InnerConfig setCombineChannelId(int channelId) {
        // The id is stored even if it is not valid; getPushChannel and getCombineTokenInfo check
        // validity when reading.
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_COMBINE_CHANNEL, channelId);
        // Mode and reupload flag change only on a switch into combined mode; storing a new combine
        // id while already combined raises no flag.
        if (isCombine() != 1) {
            config().setCombine(1);
            config().setReuploadFlag(true);
        }
        return this;
    }

    public int getCombineChannelId() {
        return SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_COMBINE_CHANNEL, PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getCombineTokenInfo() {
        TokenInfo info = null;
        int channelId = getCombineChannelId();
        // Null when the combine id is invalid or has no saved token.
        if (PushChannel.isValid(channelId)) {
            info = getTokenInfo(channelId);
        }
        return info;
    }

    public InnerConfig setReuploadFlag(boolean val) {
        // Raised by every setter whose value must reach the server; the code that does the upload
        // is expected to clear it.
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, KEY_REUPLOAD_FLAG, val);
        return this;
    }

    public boolean isReuploadFlag() {
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, KEY_REUPLOAD_FLAG, false);
    }

    public InnerConfig setRebindAliasFlag(boolean val) {
        // Raised together with the reupload flag when an alias changes to a new non-empty value.
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, KEY_RE_BIND_ALIAS_FLAG, val);
        return this;
    }

    public boolean isRebindAliasFlag() {
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, KEY_RE_BIND_ALIAS_FLAG, false);
    }

    public InnerConfig setGID(String val) {

        boolean needRestoreTag = false;

        // Read straight from storage rather than through getGID, which would give the same result.
        String gid_temp = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_GID, "");

        //处理解绑逻辑
        if (TextUtils.isEmpty(val)) {
            // Unbinding (null or empty value) keeps a non-empty previous alias under the unbind
            // key and raises no flags; for example "g1" then "" leaves "g1" as the unbind GID.
            if (!TextUtils.isEmpty(gid_temp)) {
                SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_GID_unbind, gid_temp);
            }
        } else {
            // Any non-empty value different from the stored one, including a first set over "",
            // asks for an alias rebind.
            if (!gid_temp.equals(val)) {
                needRestoreTag = true;
            }
        }

        if (needRestoreTag) {
            setRebindAliasFlag(true);
            setReuploadFlag(true);
        }
        // Written in every case, so an empty value clears the active GID.
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_GID, val);
        return this;
    }

    public String getGID() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_GID, "");
    }

    public String getUnbindGID() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_GID_unbind, "");
    }

    public long getUid() {
        long res = SPHelper.getLong(PushkitConst.applicationContext, SP_NAME, KEY_UID, 0L);
        // Zero means no long value yet, so a legacy string value under "key_uid" is migrated.
        if (res == 0) {
            // 迁移旧的字符串形式的 uid
            String tmp = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, "key_uid", "");
            if (!TextUtils.isEmpty(tmp)) {
                try {
                    // For example, "42" becomes 42 and is saved under the long key; "0" is parsed
                    // but not saved.
                    long uid = Long.parseLong(tmp);
                    if (uid != 0) {
                        res = uid;
                        SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_UID, uid);
                    }
                } catch (Exception ignored) {

                } finally {
                    // The legacy key is removed whether parsing worked or threw, so a non-numeric
                    // value is dropped and 0 is returned.
                    SPHelper.clear(PushkitConst.applicationContext, SP_NAME, "key_uid");
                }
            }
        } else {
            // A long value already exists, so any leftover legacy string is removed.
            SPHelper.clear(PushkitConst.applicationContext, SP_NAME, "key_uid");
        }
        return res;
    }

    public InnerConfig setUid(long val) {
        boolean needRestoreTag = false;
        // Going through getUid means any legacy string is migrated before the comparison.
        long temp = getUid();

        //处理解绑逻辑
        if (val == 0) {
            // Setting 0 unbinds: a non-zero previous uid is kept under the unbind key and no flags
            // are raised.
            if (temp != 0) {
                SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_UID_unbind, temp);
            }
        } else {
            // Any non-zero uid different from the current one raises both the rebind and reupload
            // flags.
            if (temp != val) {
                needRestoreTag = true;
            }
        }

        if (needRestoreTag) {
            setRebindAliasFlag(true);
            setReuploadFlag(true);
        }
        SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_UID, val);
        // Clears the legacy string key so a later getUid cannot migrate an old value back.
        SPHelper.clear(PushkitConst.applicationContext, SP_NAME, "key_uid");

        return this;
    }

    public long getUnbindUid() {
        return SPHelper.getLong(PushkitConst.applicationContext, SP_NAME, KEY_UID_unbind, 0L);
    }

    public String getLang() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_LANG, "");
    }

    public InnerConfig setLang(String val) {
        String temp = getLang();
        // Empty values are ignored, and the flag is raised only when the value changes; the same
        // rule holds for flavor, version, OS version and country below.
        if (!TextUtils.isEmpty(val) && !temp.equals(val)) {
            setReuploadFlag(true);
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_LANG, val);
        }
        return this;
    }

    public String getFlavor() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_FLAVOR, "");
    }

    public InnerConfig setFlavor(String val) {
        String temp = getFlavor();
        if (!TextUtils.isEmpty(val) && !temp.equals(val)) {
            setReuploadFlag(true);
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_FLAVOR, val);
        }
        return this;
    }

    public InnerConfig setVersion(String val) {
        String temp = getVersion();
        if (!TextUtils.isEmpty(val) && !temp.equals(val)) {
            setReuploadFlag(true);
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_VERSION, val);
        }
        return this;
    }

    private String getVersion() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_VERSION, "");
    }

    public InnerConfig setOsVersion(String val) {
        String temp = getOsVersion();
        if (!TextUtils.isEmpty(val) && !temp.equals(val)) {
            setReuploadFlag(true);
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_OS_VERSION, val);
        }
        return this;
    }

    private String getOsVersion() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_OS_VERSION, "");
    }

    public InnerConfig setCountry(String val) {
        String temp = getCountry();
        if (!TextUtils.isEmpty(val) && !temp.equals(val)) {
            setReuploadFlag(true);
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_COUNTRY, val);
        }
        return this;
    }

    public String getCountry() {
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_COUNTRY, "");
    }

    public InnerConfig setBindTokenLastTime(long time) {
        // Only stores the value given; the caller chooses the clock and units.
        SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_BIND_TOKEN_LAST_TIME, time);
        return this;
    }

    public long getBindTokenLastTime() {
        return SPHelper.getLong(PushkitConst.applicationContext, SP_NAME, KEY_BIND_TOKEN_LAST_TIME, 0);
    }

    public long getSelfWakeTime() {
        return SPHelper.getLong(PushkitConst.applicationContext, SP_NAME, KEY_SELF_WAKE_TIME, 0);
    }

    public void setSelfWakeTime(long time) {
        SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_SELF_WAKE_TIME, time);
    }

    public void clearUnbindAliases() {
        // Clears both kept aliases, presumably once the old binding is no longer needed.
        SPHelper.clear(PushkitConst.applicationContext, SP_NAME, KEY_GID_unbind);
        SPHelper.clear(PushkitConst.applicationContext, SP_NAME, KEY_UID_unbind);
    }

    /**
     * 检查当前渠道的 token 是否都不为空
     */
    public boolean isTokenReady() {
        // Combined mode needs two non-empty tokens, one for MT_PUSH and one for the combine
        // channel; single mode needs one; an unknown mode gives false.
        int type = isCombine();
        if (type == 1) {
            PushChannel firstChannel = PushChannel.MT_PUSH;

            TokenInfo firstTokenInfo = getTokenInfo(firstChannel);
            TokenInfo combineTokenInfo = getCombineTokenInfo();
            // If either token is missing, for example MT_PUSH has a token but the combine channel
            // does not, this is false.
            return ((firstTokenInfo != null && !TextUtils.isEmpty(firstTokenInfo.deviceToken)) && (combineTokenInfo != null && !TextUtils.isEmpty(combineTokenInfo.deviceToken)));
        } else if (type == 0) {
            TokenInfo info = getSingleTokenInfo();
            return (info != null && !TextUtils.isEmpty(info.deviceToken));
        }
        return false;
    }

    /**
     * 通知到达后，控制是否显示新的通知，默认 1
     */
    public int isShowNewNotification() {
        // Defaults to 1 when nothing has been stored.
        return SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_SHOW_NEW_NOTIFICATION, 1);
    }

    /**
     * 储存 @isShowNewNotification
     */
    public boolean setShowNewNotification(int open) {
        boolean needTokenCopy = false;
        int oldState = isShowNewNotification();
        // Returns true and raises the reupload flag only on a real change; setting the same value
        // again returns false and writes nothing.
        if (oldState != open) {
            needTokenCopy = true;
            SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_SHOW_NEW_NOTIFICATION, open);
            InnerConfig.config().setReuploadFlag(true);
            PushkitUtil.log().d("set show new notification : " + open + " and reupload true.");
        }
        return needTokenCopy;
    }

    public boolean setSilent(int silent) {
        // Uses -1 as the unset default, so the first call with any other value stores it and
        // returns true, while the same value again returns false.
        if (SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_SILENT, -1) == silent) {
            return false;
        }
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_SILENT, silent);
        InnerConfig.config().setReuploadFlag(true);
        PushkitUtil.log().d("set new silent : " + silent + " and reupload true.");
        return true;
    }

    /**
     * 获取需要唤醒的packages
     */
    public List<String> getWakePackages() {
        List<String> wakePackages = null;
        // Returns null when nothing is stored, unlike getBeenWakeSuccessPackages.
        String packagesJsonStr = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_TO_WAKE, "");
        if (!TextUtils.isEmpty(packagesJsonStr)) {
            // Parsed from a JSON string array written as is by setWakePackages.
            wakePackages = new Gson().fromJson(packagesJsonStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return wakePackages;
    }

    public List<String> getWakeSuccessPackages() {
        List<String> wakePackages = null;
        String packagesJsonStr = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_TO_WAKE_SUCCESS, "");
        if (!TextUtils.isEmpty(packagesJsonStr)) {
            // Same format and null rule as getWakePackages, for the success list.
            wakePackages = new Gson().fromJson(packagesJsonStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return wakePackages;
    }

    public void setWakePackages(String json) {
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_TO_WAKE, json);
    }

    public void setWakeSuccessPackages(String json) {
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_TO_WAKE_SUCCESS, json);
    }

    public List<String> getBeenWakeSuccessPackages() {
        List<String> wakePackages = null;
        String packagesJsonStr = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, KEY_BEEN_WAKE_SUCCESS, "");
        if (!TextUtils.isEmpty(packagesJsonStr)) {
            wakePackages = new Gson().fromJson(packagesJsonStr, new TypeToken<List<String>>() {
            }.getType());
        }
        // Gson gives null for a stored "null", so an empty list is used; callers of this getter
        // never get null.
        if (wakePackages == null) {
            wakePackages = new LinkedList<>();
        }
        return wakePackages;
    }

    public void setBeenWakeSuccessPackages(String json) {
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, KEY_BEEN_WAKE_SUCCESS, json);
    }

    public long getLatestWakeTime(String wakedPkgName) {
        // Defaults to 0 for a package never recorded.
        return SPHelper.getLong(PushkitConst.applicationContext, SP_NAME, KEY_LATEST_WAKE_TIME + wakedPkgName, 0);
    }

    public void setLatestWakeTime(String wakedPkgName, long val) {
        SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_LATEST_WAKE_TIME + wakedPkgName, val);
    }

    public void setShowLog(boolean show) {
        // Stored here only; no getter reads this key in the shown code.
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, "key_show_log", show);
    }

    /**
     * 保存需要监控的包名映射，空时清空
     */
    public void setMonitorPkgs(Map<String, String> map) {
        String str = "";
        // A null or empty map stores "", which makes getMonitorPkgs return null.
        if (map != null && !map.isEmpty()) {
            str = new Gson().toJson(map);
        }
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, "key_monitor", str);
    }

    public Map<String, String> getMonitorPkgs() {
        String json = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, "key_monitor", "");
        // Gson returns null for an empty string, so with nothing stored this gives null rather
        // than an empty map.
        return new Gson().fromJson(json,
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    public void setInstallApps(List<String> appList) {
        String json = "";
        // A null or empty list stores "", so getInstallApps then returns null.
        if (appList != null && appList.size() != 0) {
            json = new Gson().toJson(appList);
        }
        SPHelper.putString(PushkitConst.applicationContext, SP_NAME, "key_install", json);
    }

    public void forbidWakeOtherApp(int channelId) {
        // A flag per channel id: 1 means forbidden; isForbidWakeOtherApp treats the default of 0
        // as allowed.
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, "key_NO_wake" + Integer.toString(channelId), 1);
    }

    public boolean isForbidWakeOtherApp(int channelId) {
        int val = SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, "key_NO_wake" + Integer.toString(channelId), 0);
        return val == 1;
    }

    public List<String> getInstallApps() {
        String json = SPHelper.getString(PushkitConst.applicationContext, SP_NAME, "key_install", "");
        // Gives null when nothing is stored.
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public void clearLightPush() {
        SPHelper.clear(PushkitConst.applicationContext, SP_NAME, "key_light_push");
    }

    public void setLightPush(List<Pair<PushInfo, PushChannel>> list) {
        // A null or empty list removes the key rather than storing "[]".
        if (list == null || list.size() == 0) {
            clearLightPush();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (Pair<PushInfo, PushChannel> pair : list) {
                JSONObject object = new JSONObject();
                // Each pair becomes {"payload": ..., "channelId": ...}; the array string is read
                // back raw through getLightPushCacheListJsonString.
                object.put("payload", pair.first.payload);
                object.put("channelId", pair.second.getPushChannelId());
                jsonArray.put(object);
            }
            String json = jsonArray.toString();
            SPHelper.putString(PushkitConst.applicationContext, SP_NAME, "key_light_push", json);
        } catch (JSONException e) {
            PushkitUtil.log().e("set light push cache", e);
        }
    }

    public String getLightPushCacheListJsonString() {
        // Returns the raw JSON array string, or "" when nothing is cached.
        return SPHelper.getString(PushkitConst.applicationContext, SP_NAME, "key_light_push", "");
    }

    public boolean isUseHttpSig() {
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, "key_use_httpSig", false);
    }

    public void setUseHttpSig(boolean useHttpSig) {
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, "key_use_httpSig", useHttpSig);
    }

    public boolean isUseJPush() {
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, "key_use_jpush", false);
    }

    public void setUseJPush(boolean useJPush) {
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, "key_use_jpush", useJPush);
    }


    public boolean isStrategyChannel(PushChannel channel) {
        int channelId = channel.getPushChannelId();
        // Matches any stored combine or single id or MT_PUSH, whatever the current mode is, since
        // switching modes does not clear the other stored id.
        return channelId == getCombineChannelId()
                || channelId == getSingleChannelId()
                || channelId == PushChannel.MT_PUSH.getPushChannelId();
    }

    public void setEnableNotificationHours(int startHour, int endHour) {
        // Both hours are stored as given, with no range or order check.
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_START_HOUR, startHour);
        SPHelper.putInt(PushkitConst.applicationContext, SP_NAME, KEY_END_HOUR, endHour);
    }

    public Pair<Integer, Integer> getEnableNotificationHours() {
        int startHour = SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_START_HOUR, 0);
        // The defaults (0, 24) cover the whole day when no hours were ever set.
        int endHour = SPHelper.getInt(PushkitConst.applicationContext, SP_NAME, KEY_END_HOUR, 24);
        return new Pair<>(startHour, endHour);
    }

    /**
     * 设置自启动功能
     */
    public void setSelfWakePermission(boolean selfWake) {
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, KEY_SELF_WAKE, selfWake);
    }

    /**
     * 获取自启动权限
     */
    public Boolean getSelfWakePermission() {
        // Defaults to false when nothing has been stored.
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, KEY_SELF_WAKE, false);
    }

    /**
     * 设置自启动间隔
     */
    public void setSelfWakeInterval(long selfWakeInterval) {
        SPHelper.putLong(PushkitConst.applicationContext, SP_NAME, KEY_SELF_WAKE_INTERVAL, selfWakeInterval);
    }

    /**
     * 获取自启动间隔
     */
    public long getSelfWakeInterval() {
        // Defaults to 0 when no interval has been stored; units follow whatever the caller passed
        // to setSelfWakeInterval.
        return SPHelper.getLong(PushkitConst.applicationContext, SP_NAME, KEY_SELF_WAKE_INTERVAL, 0);
    }

    /**
     * 设置通知权限
     */
    public void setNotificationPermission(boolean permission) {
        SPHelper.putBoolean(PushkitConst.applicationContext, SP_NAME, KEY_NOTIFICATION_PERMISSION, permission);
    }

    /**
     * 获取通知权限
     */
    public Boolean getNotificationPermission() {
        // Defaults to false until setNotificationPermission stores a value.
        return SPHelper.getBoolean(PushkitConst.applicationContext, SP_NAME, KEY_NOTIFICATION_PERMISSION, false);
    }
}
