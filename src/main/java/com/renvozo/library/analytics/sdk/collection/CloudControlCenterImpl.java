/*
 * Reads cloud-control settings that are stored as a Base64-encoded JSON string and turns them into
 * typed values, with a default from the caller when a key is missing. Each getter goes through
 * getWrapper, which reads the stored string on every call. It decodes and parses that string again
 * only when it differs from the one seen last, and keeps the parsed result in mWrapper. Time
 * values are stored in seconds and returned in milliseconds.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class CloudControlCenterImpl implements CloudControlCenter {

	private final StorageManager mStorageManager;

	public CloudControlCenterImpl(StorageManager storageManager) {
		mStorageManager = storageManager;
		// Until a stored value differs from mCache, which starts as null, getters read from this
		// wrapper over an empty string and so fall back to their defaults.
		mWrapper = JsonUtil.with("");
	}

	private String mCache;
	private JsonUtil.JsonIgnoreErrorWrapper mWrapper;

	private static final String KEY_SESSION = "session_time";
	private static final String KEY_UP_TIME = "up_time";
	private static final String KEY_UP_SIZE = "up_number";
	private static final String KEY_DEBUG_EVENTS = "sdk_debug_event";
	private static final String KEY_APPLIST_SWITCH = "applist_switch";
	private static final String KEY_APPLIST_BLACKLIST = "app_bl";

	private JsonUtil.JsonIgnoreErrorWrapper getWrapper() {
		String cloudControl = mStorageManager.get(Persistence.CLOUD_CONTROL);
		// The check compares the raw encoded string, so Base64 decoding and JSON parsing run only
		// when the stored value changes.
		if (!StringUtil.equal(cloudControl, mCache)) {
			mCache = cloudControl;
			mWrapper = JsonUtil.with(new String(Base64.decode(cloudControl, Base64.DEFAULT)));
		}
		return mWrapper;
	}

	@Override
	public int getSessionTimeout(int defaultValueInMillis) {
		// The default is converted to seconds and the result back to milliseconds. A default of
		// 30000 gives 30, so 30000 comes back, and a stored 60 gives 60000. Any fraction of a
		// second is dropped, so a default of 1500 returns 1000.
		return getWrapper().getInt(KEY_SESSION, (int) (defaultValueInMillis / 1_000f)) * 1_000;
	}

	@Override
	public int getUpdateMinTriggerTime(int defaultValueInMillis) {
		return getWrapper().getInt(KEY_UP_TIME, (int) (defaultValueInMillis / 1_000f)) * 1_000;
	}

	@Override
	public int getUpdateMinTriggerSize(int defaultValue) {
		// This value is a count, so unlike the timeouts it is not converted.
		return getWrapper().getInt(KEY_UP_SIZE, defaultValue);
	}

	@Override
	public boolean isAllowDebug(String event) {
		String debugEvents = getWrapper().getString(KEY_DEBUG_EVENTS, null);
		// This is a substring test on the raw JSON text with the event name in quotes. For
		// ["launch","click"], "click" matches but "lick" does not, because the quote must come
		// right before the name.
		return !TextUtils.isEmpty(debugEvents) &&
				debugEvents.contains(String.format("\"%s\"", event));
	}

	@Override
	public boolean isAppListOn() {
		// A missing switch reads as 0, which means off, and any nonzero value means on.
		return getWrapper().getInt(KEY_APPLIST_SWITCH, 0) != 0;
	}

	@Override
	public Set<String> getAppListBlackList() {
		Set<String> appList = new HashSet<>();
		try {
			// When the switch is off this returns null, not an empty set. When the switch is on
			// but the list is missing, it returns an empty set.
			if (getWrapper().getInt(KEY_APPLIST_SWITCH, 0) == 0) {
				return null;
			}
			JSONArray array = new JSONArray(
					getWrapper().getString(KEY_APPLIST_BLACKLIST, "[]"));
			int length = array.length();
			for (int i = 0; i < length; i++) {
				appList.add(array.getString(i));
			}
		} catch (Exception e) {
			// If parsing fails, the set keeps any entries added before the failure and is still
			// returned.
			e.printStackTrace();
		}
		return appList;
	}
}
