/*
 * Reads the emergency control settings from storage as Base64-encoded JSON, the same way the cloud
 * control reader does, and exposes only the location switch. Its parsed cache is rebuilt when the
 * stored string changes and also on a timer.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.util.Base64;

import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;

public class StorageEmergencyControl implements EmergencyCloudControl {

    private String cachedConfig = null;
    private JsonUtil.JsonIgnoreErrorWrapper jsonWrapper;
    /**
     * Starting at 0 puts the first loadConfig call far past the two-hour window, so the first
     * query always decodes the stored string.
     */
    private long lastLoadTime = 0;

    private final StorageManager storage;


    public StorageEmergencyControl(StorageManager storage) {
        this.storage = storage;
        this.jsonWrapper = JsonUtil.with("");
    }


    private JsonUtil.JsonIgnoreErrorWrapper loadConfig() {
        String config = storage.get(Persistence.EMERGENCY_CLOUD_CONTROL);
        //config信息 => 字符串有变化 || 大于 2 小时时从storage中重新获取配置内容
        if (!StringUtil.equal(config, cachedConfig) || System.currentTimeMillis() - lastLoadTime > 2 * 60 * 60 * 1000) {
            cachedConfig = config;
            jsonWrapper = JsonUtil.with(new String(Base64.decode(config, Base64.DEFAULT)));
            lastLoadTime = System.currentTimeMillis();
        }
        return jsonWrapper;
    }

    @Override
    public boolean isLocaltionOn() {
        // A missing or zero gps_switch counts as off.
        return loadConfig().getInt("gps_switch", 0) != 0;
    }
}
