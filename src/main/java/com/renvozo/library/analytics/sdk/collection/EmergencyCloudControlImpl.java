/*
 * Reads one emergency switch from a Base64-encoded JSON string in storage, using the same
 * parse-on-change cache as the regular cloud control. It also builds the wrapper again once it is
 * older than two hours, even if the stored string has not changed.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.util.Base64;

import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;

public class EmergencyCloudControlImpl implements EmergencyCloudControl {

	private final StorageManager mStorageManager;

	public EmergencyCloudControlImpl(StorageManager storageManager) {
		mStorageManager = storageManager;
		mWrapper = JsonUtil.with("");
	}

	private String mCache;
	private long mCacheTime;
	private JsonUtil.JsonIgnoreErrorWrapper mWrapper;

	private static final String KEY_GPS_SWITCH = "gps_switch";

	/**
	 * 7200 seconds times 1000 is 7,200,000 ms, which is two hours.
	 */
	private static final long CACHE_TIMEOUT = 7200L * 1000;

	{
		mCache = null;
		mCacheTime = 0;
	}

	private JsonUtil.JsonIgnoreErrorWrapper getWrapper() {
		String cloudControl = mStorageManager.get(Persistence.EMERGENCY_CLOUD_CONTROL);
		// mCacheTime starts at 0, so the elapsed time is larger than the timeout on the first
		// call, and that call always decodes the stored value.
		if (!StringUtil.equal(cloudControl, mCache) || (System.currentTimeMillis() - mCacheTime) > CACHE_TIMEOUT) {
			mCache = cloudControl;
			mWrapper = JsonUtil.with(new String(Base64.decode(cloudControl, Base64.DEFAULT)));
			mCacheTime = System.currentTimeMillis();
		}
		return mWrapper;
	}

	@Override
	public boolean isLocaltionOn() {
		return getWrapper().getInt(KEY_GPS_SWITCH, 0) != 0;
	}
}
