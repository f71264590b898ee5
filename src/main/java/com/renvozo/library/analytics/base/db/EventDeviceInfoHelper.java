/*
 * Collects device identifiers, hardware details, app attributes and location into one shared JSON
 * object, and hands callers either a shallow copy or its serialized form. SDKs register
 * TeemoConfig entries keyed by SDK name, and configProvider merges them into a single
 * TeemoConfigAdapter that the fill methods consult. When the "teemo" entry does not settle an
 * answer, the merge falls back to the entries in registration order. getCopyJSONObject and getInfo
 * return empty output when nothing is registered or GDPR applies. Otherwise they call
 * refreshDeviceInfo, whose first call fills every group and starts a self-reposting background
 * refresh; later calls only refresh identity fields. Values such as uid, channel, ads and A/B data
 * come in through addDeviceGlobalParam and are read back into the device object.
 */
package com.renvozo.library.analytics.base.db;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.content.TeemoConfigAdapter;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.entry.LocationEntity;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;
import com.renvozo.library.analytics.base.utils.SystemUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * IMEI、ICCID、Android ID、GID、Advertising ID、IMSI、MAC地址、CPU信息、内存信息、SD卡等设备信息获取辅助类
 */
public final class EventDeviceInfoHelper {

    public static final String TEEMO_GLOBAL_PARAM_KEY_AB_CODES = "ab";
    public static final String TEEMO_GLOBAL_PARAM_KEY_AB_INFO = "ab_info";
    public static final String TEEMO_GLOBAL_PARAM_KEY_UID = "uid";
    public static final String TEEMO_GLOBAL_PARAM_KEY_CHANNEL = "channel";
    public static final String TEEMO_GLOBAL_PARAM_KEY_ADS = "ads";
    public static final String TEEMO_GLOBAL_PARAM_KEY_LOCATION = "location";
    public static final String TEEMO_GLOBAL_PARAM_KEY_PACKAGE_DIGITS = "package_digits";
    /**
     * Holds caller-supplied values written by addDeviceGlobalParam under the key constants above;
     * the get*Attr methods, getAbInfo, getAbCodes and getPackageInfo read from it.
     */
    private static final JsonUtil.JsonIgnoreErrorWrapper globalParamWrapper = JsonUtil.with("");

    /**
     * Shared target that fillIdentityInfo, fillDeviceIdInfo and fillAppAndHardwareInfo write into;
     * refreshDeviceInfo and the refresh runnable write to it while holding the class lock.
     */
    private static JsonUtil.JsonIgnoreErrorWrapper deviceInfoWrapper = JsonUtil.with(new JSONObject());
    /**
     * Read from configProvider only while initialized is false; after the first refresh the last
     * read value is reused until resetInitInfo clears initialized.
     */
    private static volatile boolean inGdpr = false;
    /**
     * Chooses between the full first fill and the identity-only refresh in refreshDeviceInfo.
     */
    private static volatile boolean initialized = false;
    /**
     * Keyed by getSDKName, so iteration follows first-insertion order; registering the same name
     * again replaces the value but keeps its original position.
     */
    private static LinkedHashMap<String, TeemoConfig> teemoConfigs = new LinkedHashMap<>(2);

    /**
     * Merged view of every registered config; each method has its own rule for combining them, and
     * several give the "teemo" entry precedence.
     */
    private static TeemoConfigAdapter configProvider = new TeemoConfigAdapter() {
        @Override
        public Context getContext() {
            //同优先级上，先注册的优先
            if (teemoConfigs.isEmpty()) {
                return null;
            }
            // The "teemo" entry wins if it has a context; otherwise the first registered entry
            // with a context is used, e.g. "a"(context X) then "teemo"(no context) returns X.
            TeemoConfig config = teemoConfigs.get("teemo");
            if (config != null && config.getContext() != null) {
                return config.getContext();
            }
            Collection<TeemoConfig> configs = teemoConfigs.values();
            for (TeemoConfig teemoConfig : configs) {
                if (teemoConfig != null && teemoConfig.getContext() != null) {
                    return teemoConfig.getContext();
                }
            }
            return null;
        }

        @Override
        public Gid.GidProvider getGidProvider() {
            if (teemoConfigs.isEmpty()) {
                return null;
            }
            Collection<TeemoConfig> configs = teemoConfigs.values();
            for (TeemoConfig teemoConfig : configs) {
                if (teemoConfig != null && teemoConfig.getGidProvider() != null) {
                    return teemoConfig.getGidProvider();
                }
            }
            return null;
        }

        @Override
        public SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData) {
            //同优先级上，只要有一个是密文就密文，都是明文才明文
            if (teemoConfigs.isEmpty()) {
                return SensitiveDataControl.ORIGINAL;
            }
            // Returns MD5 if any entry asks for MD5; the "teemo" check only short-circuits, since
            // the loop below visits that entry again.
            TeemoConfig config = teemoConfigs.get("teemo");
            if (config != null && config.getSensitiveDataControl(sensitiveData) == SensitiveDataControl.MD5) {
                return SensitiveDataControl.MD5;
            } else {
                Collection<TeemoConfig> configs = teemoConfigs.values();
                for (TeemoConfig teemoConfig : configs) {
                    if (teemoConfig != null && teemoConfig.getSensitiveDataControl(sensitiveData) == SensitiveDataControl.MD5) {
                        return SensitiveDataControl.MD5;
                    }
                }
            }
            return SensitiveDataControl.ORIGINAL;
        }

        @Override
        public StorageManager getStorageManager() {
            if (teemoConfigs.isEmpty()) {
                return null;
            }
            // The "teemo" entry's storage manager wins if it is non-null; otherwise the first
            // registered non-null one is returned.
            TeemoConfig config = teemoConfigs.get("teemo");
            if (config != null && config.getStorageManager() != null) {
                return config.getStorageManager();
            } else {
                Collection<TeemoConfig> configs = teemoConfigs.values();
                for (TeemoConfig teemoConfig : configs) {
                    if (teemoConfig != null && teemoConfig.getStorageManager() != null) {
                        return teemoConfig.getStorageManager();
                    }
                }
            }
            return null;
        }

        @Override
        public boolean isAutoFetchLocationEnabled() {
            if (teemoConfigs.isEmpty()) {
                return false;
            }
            // True if any registered entry enables automatic location fetching.
            TeemoConfig config = teemoConfigs.get("teemo");
            if (config != null && config.isAutoFetchLocationEnabled()) {
                return true;
            } else {
                Collection<TeemoConfig> configs = teemoConfigs.values();
                for (TeemoConfig teemoConfig : configs) {
                    if (teemoConfig != null && teemoConfig.isAutoFetchLocationEnabled()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isInGDPR() {
            //teemo 的配置优先，否则只要有一个在GDPR中，则为GDPR
            if (teemoConfigs.isEmpty()) {
                return false;
            }
            // A "teemo" entry is final even when it answers false: with "teemo" false and another
            // entry true the result is false. The any-true rule applies only when no "teemo" entry
            // exists.
            TeemoConfig config = teemoConfigs.get("teemo");
            if (config != null) {
                return config.isInGDPR();
            } else {
                Collection<TeemoConfig> configs = teemoConfigs.values();
                for (TeemoConfig teemoConfig : configs) {
                    if (teemoConfig != null && teemoConfig.isInGDPR()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isPrivacyControlOn(PrivacyControl privacyControl) {
            //同优先级上，只要有一个开启则为开启
            if (teemoConfigs.isEmpty()) {
                return false;
            }
            // True if any registered entry has this privacy control on.
            TeemoConfig config = teemoConfigs.get("teemo");
            if (config != null && config.isPrivacyControlOn(privacyControl)) {
                return true;
            } else {
                Collection<TeemoConfig> configs = teemoConfigs.values();
                for (TeemoConfig teemoConfig : configs) {
                    if (teemoConfig != null && teemoConfig.isPrivacyControlOn(privacyControl)) {
                        return true;
                    }
                }
                return false;
            }
        }
    };

    /**
     * Only clears the flag: the next getCopyJSONObject or getInfo reads GDPR again and runs the
     * full fill. The refresh runnable keeps running, because scheduled stays true and schedule
     * will not post it twice.
     */
    public static void resetInitInfo() {
        initialized = false;
    }

    public static void registerTeemoConfig(TeemoConfig config) {
        if (config == null) {
            return;
        }
        // A config with an already-registered SDK name replaces the earlier one.
        teemoConfigs.put(config.getSDKName(), config);
    }

    public static void unRegisterTeemoConfig(TeemoConfig config) {
        if (config == null) {
            return;
        }
        // Removes whatever config is registered under this name, even if it is a different object
        // from the one passed in.
        teemoConfigs.remove(config.getSDKName());
    }

    public static void addDeviceGlobalParam(String key, String info) {
        // Writing the ads key here changes what fillIdentityInfo reports and stops
        // fillDeviceIdInfo from fetching an ad ID itself.
        globalParamWrapper.put(key, info);
    }

    /**
     * 获取硬盘信息
     */
    private static String buildRomInfo(Context context, TeemoConfig teemoConfig) {
        String[] romInfo;
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        // Index 0 is taken as the total and index 1 as the free space, so the array must hold at
        // least two elements.
        romInfo = DeviceUtil.StorageUtil.getRomInfo(context, teemoConfig);
        wrapper.put("rom_total", romInfo[0]);
        wrapper.put("rom_free", romInfo[1]);
        return wrapper.toString();
    }

    /**
     * 相机信息，当前不采集，始终返回 null
     */
    private static JSONObject buildCameraInfo(Context context) {
        return null;
    }

    /**
     * 获取CPU信息
     */
    private static String buildCpuInfo(Context context, TeemoConfig teemoConfig) {
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        // Every CPU value is read through DeviceUtil with the config, which can apply its privacy
        // settings.
        wrapper.put("cpu_max_freq", DeviceUtil.CpuUtil.getMaxFreq(context, teemoConfig));
        wrapper.put("cpu_min_freq", DeviceUtil.CpuUtil.getMinFreq(context, teemoConfig));
        wrapper.put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context, teemoConfig));
        wrapper.put("cpu_kernels", DeviceUtil.CpuUtil.getNumberOfKernels(context, teemoConfig));
        wrapper.put("cpu_abis", DeviceUtil.CpuUtil.getAbis(teemoConfig));
        return wrapper.toString();
    }

    /**
     * 获取RAM信息
     */
    private static String buildRamInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        String[] info = DeviceUtil.StorageUtil.getRamInfo(context, config);
        wrapper.put("ram_total", info[0]);
        wrapper.put("ram_free", info[1]);
        return wrapper.toString();
    }

    /**
     * 获取SdCard信息
     */
    private static String buildSdCardInfo(Context context, TeemoConfig teemoConfig) {
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        String[] info = DeviceUtil.StorageUtil.getSDCardInfo(context, teemoConfig);
        wrapper.put("sd_card_total", info[0]);
        wrapper.put("sd_card_free", info[1]);
        return wrapper.toString();
    }

    private static String buildOsInfo(TeemoConfig teemoConfig) {
        // Built only when the hardware-accessories privacy control is on; otherwise an empty
        // string is returned, which getOsInfoCached treats as "not cached".
        if (teemoConfig != null && teemoConfig.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
            // On HarmonyOS the os_type and harmony_version fields are added before
            // android_version.
            if (SystemUtils.isHarmonOs()) {
                wrapper.put("os_type", "harmony");
                wrapper.put("harmony_version", SystemUtils.harmonyOsv());
            }
            wrapper.put("android_version", DeviceUtil.HardwareUtil.getOSVersion(teemoConfig));
            return wrapper.toString();
        }
        return "";
    }

    private static String buildBatteryInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        wrapper.put("battery_health", DeviceUtil.BatteryUtil.getHealth(context, config));
        wrapper.put("battery_status", DeviceUtil.BatteryUtil.getStatus(context, config));
        wrapper.put("battery_level", DeviceUtil.BatteryUtil.getLevel(context, config));
        wrapper.put("battery_temperature", DeviceUtil.BatteryUtil.getTemperature(context, config));
        wrapper.put("battery_voltage", DeviceUtil.BatteryUtil.getVoltage(context, config));
        return wrapper.toString();
    }

    private static String buildIdParams(StorageManager storageManager, TeemoConfig config, Context context) {
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        //获取imei2
        if (config.isPrivacyControlOn(PrivacyControl.C_IMEI)) {
            wrapper.put("imei2", DeviceUtil.IdentifyUtil.getIMEI2(context, getStoreValue(storageManager, Persistence.D_IMEI_2, null), config));
        }
        return wrapper.toString();
    }

    public static String getStoreValue(TeemoConfig config, Persistence<String> key, String currentValue) {
        // With no config or key, the current value is returned and storage is not touched.
        if (config == null || key == null) {
            return currentValue;
        }
        StorageManager storageManager = config.getStorageManager();
        return getStoreValue(storageManager, key, currentValue);
    }

    public static String getStoreValue(StorageManager storageManager, Persistence<String> key, String currentValue) {
        if (key == null) {
            return currentValue;
        }

        // Persisted value wins: stored "A" with current "B" returns "A" and leaves storage
        // unchanged. With nothing stored and current "B", "B" is saved and returned. When both are
        // empty, the current value is returned and nothing is written.
        String storeValue = storageManager.get(key);
        if (!TextUtils.isEmpty(currentValue) && TextUtils.isEmpty(storeValue)) {
            storageManager.put(key, currentValue);
        }
        if (!TextUtils.isEmpty(storeValue)) {
            return storeValue;
        }
        return currentValue;
    }

    /**
     * 获取 device id 以及 device info
     */
    private static void refreshDeviceInfo() {
        // Same lock as the refresh runnable and the static synchronized methods below, so fills
        // never interleave.
        synchronized (EventDeviceInfoHelper.class) {
            // After the first call only identity fields are refreshed here; device-ID fields come
            // from the runnable on each foreground run, and app/hardware fields on every seventh
            // run.
            if (initialized) {
                fillIdentityInfo();
            } else {
                initialized = true;
                fillIdentityInfo();
                fillDeviceIdInfo();
                fillAppAndHardwareInfo();
                // Started only after the first full fill, so the runnable always refreshes a
                // populated object.
                DeviceRefreshRunnable.schedule();
            }
        }
    }

    private static void fillIdentityInfo() {
        if (teemoConfigs.isEmpty()) {
            BaseLog.w("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }
        JsonUtil.JsonIgnoreErrorWrapper wrapper = deviceInfoWrapper;

        StorageManager storageManager = configProvider.getStorageManager();
        String advertisingId = getAdsAttr();
        // current_advertising_id reflects the live global-param value, while advertising_id
        // prefers the persisted one: with "X" stored and "Y" now, advertising_id is X and current
        // is Y, each hashed if MD5 is configured.
        String currentAdvertisingId = advertisingId;
        if (configProvider.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
            currentAdvertisingId = Md5Util.generateMD5(advertisingId);
        }
        advertisingId = getStoreValue(storageManager, Persistence.O_ADS, advertisingId);
        if (configProvider.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
            advertisingId = Md5Util.generateMD5(advertisingId);
        }
        wrapper.put("advertising_id", advertisingId);
        wrapper.put("current_advertising_id", currentAdvertisingId);

        Gid.GidProvider gidProvider = configProvider.getGidProvider();
        // Without a provider, gid and gid_status are left as they were in the shared object.
        if (gidProvider != null) {
            Gid.GidModel gid = gidProvider.get(configProvider, false);
            String currentGid = gid.getId();
            String gidStr = currentGid;
            if (configProvider.getSensitiveDataControl(SensitiveData.GID) == SensitiveDataControl.MD5) {
                gidStr = Md5Util.generateMD5(currentGid);
            }
            wrapper.put("gid", gidStr);

            // The status is turned into a string before it is optionally hashed.
            String currentGidStatus = String.valueOf(gid.getStatus());
            String gidStatus = currentGidStatus;
            if (configProvider.getSensitiveDataControl(SensitiveData.GID_STATUS) == SensitiveDataControl.MD5) {
                gidStatus = Md5Util.generateMD5(currentGidStatus);
            }
            wrapper.put("gid_status", gidStatus);
        }

        //AB信息，不算识别码类型
        wrapper.put("ab_info", getAbInfo());
        // The global-param key is "ab", but here it is written under "ab_codes".
        wrapper.put("ab_codes", getAbCodes());

        //uid
        wrapper.put("uid", getUidAttr());
        //渠道
        wrapper.put("channel", getChannelAttr(null));
    }

    private static void fillDeviceIdInfo() {
        if (teemoConfigs.isEmpty()) {
            BaseLog.w("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }

        Context context = configProvider.getContext();
        StorageManager storageManager = configProvider.getStorageManager();
        JsonUtil.JsonIgnoreErrorWrapper wrapper = deviceInfoWrapper;

        //IMEI
        String[] processesIMEI = getProcessesIMEI(configProvider);
        wrapper.put("imei", processesIMEI[1]);
        wrapper.put("current_imei", processesIMEI[0]);

        //IC卡
        String iccId = DeviceUtil.IdentifyUtil.getICCID(context, null, configProvider);
        // ICCID follows the same live-versus-persisted pattern as the advertising ID, with
        // D_ICC_ID as the storage key.
        String currentIccId = iccId;
        if (configProvider.getSensitiveDataControl(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
            currentIccId = Md5Util.generateMD5(iccId);
        }
        iccId = getStoreValue(storageManager, Persistence.D_ICC_ID, iccId);
        if (configProvider.getSensitiveDataControl(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
            iccId = Md5Util.generateMD5(iccId);
        }
        wrapper.put("iccid", iccId);
        wrapper.put("current_iccid", currentIccId);

        //MAC 地址
        String macAddress = DeviceUtil.NetworkUtil.getMacAddress(context, null, configProvider);
        // The MAC address is written without any sensitive-data hashing step.
        wrapper.put("mac_addr", macAddress);

        //获取 android id
        String currentAndroidId = DeviceUtil.IdentifyUtil.getAndroidId(context, null, configProvider);
        // The persisted value wins over the live one, and each copy is hashed separately when MD5
        // is configured.
        String androidId = getStoreValue(storageManager, Persistence.D_ANDROID_ID, currentAndroidId);
        String currentAndroidIdStr = currentAndroidId;
        if (configProvider.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            currentAndroidIdStr = Md5Util.generateMD5(currentAndroidId);
        }
        String androidIdStr = androidId;
        if (configProvider.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            androidIdStr = Md5Util.generateMD5(androidId);
        }
        wrapper.put("android_id", androidIdStr);
        wrapper.put("current_android_id", currentAndroidIdStr);

        //广告ID
        if (TextUtils.isEmpty(getAdsAttr())) {
            String ads = OaIdManagerUtils.updateADID(configProvider);
            if (!TextUtils.isEmpty(ads)) {
                addDeviceGlobalParam(TEEMO_GLOBAL_PARAM_KEY_ADS, ads);
                String currentADS = ads;
                if (configProvider.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
                    currentADS = Md5Util.generateMD5(currentADS);
                }
                wrapper.put("current_advertising_id", currentADS);
            }
        }
        //伪唯一ID
        wrapper.put("pseudo_unique_id", "");

        //硬件序列号
        wrapper.put("hardware_serial_number", "");

        //IMSI
        String imsi = DeviceUtil.IdentifyUtil.getIMSI(configProvider.getContext(), null, configProvider);
        // IMSI is hashed when configured but, unlike ICCID, is not persisted.
        if (configProvider.getSensitiveDataControl(SensitiveData.IMSI) == SensitiveDataControl.MD5) {
            imsi = Md5Util.generateMD5(imsi);
        }
        wrapper.put("imsi", imsi);

        //获得国家码
        String countryOrigin = DeviceUtil.IdentifyUtil.getCountryCode(context, configProvider);
        // The country code is written as read, with no hashing.
        String countryCode = countryOrigin;
        wrapper.put("country_code", countryCode);

        //获得CPU特征
        wrapper.put("cpu_info", buildCpuInfo(context, configProvider));
        //获得内存信息
        wrapper.put("ram_info", buildRamInfo(context, configProvider));
        //获得硬盘信息
        wrapper.put("rom_info", buildRomInfo(context, configProvider));
        //获得sd卡信息
        wrapper.put("sd_card_info", buildSdCardInfo(context, configProvider));
        //获得摄像头信息
        wrapper.put("camera_info", buildCameraInfo(context));
        //获得相关UUID
        String guuid = DeviceUtil.IdentifyUtil.getGUUID(context, null, configProvider);
        wrapper.put("g_uuid", guuid);
        //匿名设备标识符
        String oaid = getStoreValue(storageManager, Persistence.DEVICE_ID_OAID, null);
        wrapper.put("oaid", oaid);
        String vaid = getStoreValue(storageManager, Persistence.DEVICE_ID_VAID, null);
        wrapper.put("vaid", vaid);
        String aaid = getStoreValue(storageManager, Persistence.DEVICE_ID_AAID, null);
        wrapper.put("aaid", aaid);

        // Null when no package digits were registered through addDeviceGlobalParam.
        String packageInfo = getPackageInfo();
        //package_info
        wrapper.put("package_info", packageInfo);

        //网络类型
        String networkType = DeviceUtil.NetworkUtil.getNetworkType(context, null, configProvider);
        wrapper.put("network", networkType);

        String idParams = buildIdParams(storageManager, configProvider, context);
        //id_params，如 IMEI2
        wrapper.put("id_params", idParams);

        // After the device-ID fill, every registered non-null config is notified through its
        // short-refresh callback.
        if (!teemoConfigs.isEmpty()) {
            Collection<TeemoConfig> configs = teemoConfigs.values();
            for (TeemoConfig teemoConfig : configs) {
                if (teemoConfig != null) {
                    teemoConfig.onDeviceShortRefreshCallback();
                }
            }
        }
    }

    /**
     * Slower-changing fields; filled on the first refresh and then on every seventh runnable run.
     */
    private static void fillAppAndHardwareInfo() {
        if (teemoConfigs.isEmpty()) {
            BaseLog.w("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }
        JsonUtil.JsonIgnoreErrorWrapper wrapper = deviceInfoWrapper;
        Context context = configProvider.getContext();

        //获取电池信息
        wrapper.put("battery_info", buildBatteryInfo(context, configProvider));
        //app version
        String versionName = AppUtil.getVersionName(context);
        wrapper.put("app_version", versionName);

        //app version code
        int versionCode = AppUtil.getVersionCode(context);
        wrapper.put("app_version_code", versionCode);

        //设备型号
        String deviceModel = DeviceUtil.HardwareUtil.getDeviceModel(configProvider);
        wrapper.put("device_model", deviceModel);

        //设备指纹
        String deviceFingerprint = DeviceUtil.HardwareUtil.getDeviceFingerprint(configProvider);
        wrapper.put("fingerprint", deviceFingerprint);

        //运营商
        String carrier = DeviceUtil.NetworkUtil.getCarrier(context, null, configProvider);
        wrapper.put("carrier", carrier);

        //系统版本
        String systemVersion = DeviceUtil.HardwareUtil.getOSVersion(configProvider);
        wrapper.put("os_version", systemVersion);

        //语言
        String language = AppUtil.getLanguageAndCountryCombine();
        wrapper.put("language", language);

        //是否 root, 这里是明文
        wrapper.put("is_root", DeviceUtil.IdentifyUtil.isRoot(context) ? 1 : 2);

        //时区
        String timeZone = AppUtil.getTimeZoneGMT(configProvider);
        wrapper.put("timezone", timeZone);

        //Device brand
        String brand = DeviceUtil.HardwareUtil.getDeviceBrand(configProvider);
        wrapper.put("brand", brand);

        LocationEntity location = com.renvozo.library.analytics.base.LocationHelper.getLocation(null, configProvider);
        // A missing location is reported as 0.0 for both coordinates.
        wrapper.put("longitude", location == null ? 0.0 : location.getLongitude());
        wrapper.put("latitude", location == null ? 0.0 : location.getLatitude());

        // Overwritten on every call, including with an empty string when the control is off, so
        // getOsInfoCached rebuilds it later.
        wrapper.put("os_info", buildOsInfo(configProvider));
    }

    private static String getAbCodes() {
        return globalParamWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_AB_CODES, null);
    }

    private static String getAbInfo() {
        return globalParamWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_AB_INFO, null);
    }

    public static String getUidAttr() {
        return globalParamWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_UID, null);
    }

    /**
     * @param defaultChannel 默认的渠道
     */
    public static String getChannelAttr(String defaultChannel) {
        // The argument is the fallback when no channel has been set.
        return globalParamWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_CHANNEL, defaultChannel);
    }

    public static String getAdsAttr() {
        return globalParamWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_ADS, null);
    }

    public static JSONObject getCopyJSONObject() {
        // No registered config means no device data at all, not even a refresh.
        if (teemoConfigs.isEmpty()) {
            return new JSONObject();
        }
        // GDPR is read only before initialization; afterwards the cached flag decides.
        if (!initialized) {
            inGdpr = configProvider.isInGDPR();
        }
        if (inGdpr) {
            return new JSONObject();
        }

        refreshDeviceInfo();
        // Shallow copy: top-level keys are copied one by one so callers can add keys without
        // changing the shared object.
        JSONObject resultObject = new JSONObject();
        JSONObject originObject;
        try {
            originObject = deviceInfoWrapper.get();
            if (originObject != null) {
                Iterator<String> iterator = originObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = originObject.opt(key);
                    resultObject.put(key, value);
                }
            }
        } catch (Exception e) {
            // Errors are logged, and whatever was copied so far is returned.
            BaseLog.e("EventDeviceInfoHelper", "", e);
        }
        return resultObject;
    }

    public static String getInfo() {
        if (teemoConfigs.isEmpty()) {
            return "";
        }
        if (!initialized) {
            inGdpr = configProvider.isInGDPR();
        }
        if (inGdpr) {
            return "";
        }
        // Same gates as getCopyJSONObject, but the shared object is serialized directly instead of
        // copied.
        refreshDeviceInfo();
        JsonUtil.JsonIgnoreErrorWrapper obj = deviceInfoWrapper;
        try {
            return obj.get().toString();
        } catch (Exception e) {
            BaseLog.e("EventDeviceInfoHelper", "", e);
        }
        return "";
    }

    /**
     * Skips the registration and GDPR checks and triggers no refresh. A non-empty cached os_info
     * is returned; otherwise it is built with the given config and cached only if non-empty. With
     * the control off, "" is returned and the next call tries again.
     */
    public static String getOsInfoCached(TeemoConfig teemoConfig) {
        JsonUtil.JsonIgnoreErrorWrapper entry = deviceInfoWrapper;
        if (entry == null) {
            return "";
        }
        String cache = entry.getString("os_info", null);
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }

        String osInfo = buildOsInfo(teemoConfig);
        if (!TextUtils.isEmpty(osInfo)) {
            deviceInfoWrapper.put("os_info", osInfo);
        }

        return osInfo;
    }

    public static String getPackageInfo() {
        // Wrapped in its own JSON object under the same key, e.g. {"package_digits": value}.
        String packageDigits = globalParamWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_PACKAGE_DIGITS, null);
        if (!TextUtils.isEmpty(packageDigits)) {
            JsonUtil.JsonIgnoreErrorWrapper jsonObject = JsonUtil.with(new JSONObject());
            jsonObject.put(TEEMO_GLOBAL_PARAM_KEY_PACKAGE_DIGITS, packageDigits);
            return jsonObject.toString();
        }
        return null;
    }

    //currentIMEI, IMEI
    public static synchronized String[] getProcessesIMEI(TeemoConfig config) {
        // Being static synchronized, this uses the class lock and re-enters it when called from
        // fillDeviceIdInfo.
        String currentIMEI = DeviceUtil.IdentifyUtil.getIMEI(config.getContext(), null, config);
        String currentIMEIStr = currentIMEI;
        if (config.getSensitiveDataControl(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
            currentIMEIStr = Md5Util.generateMD5(currentIMEI);
        }
        // The config overload returns the live IMEI unchanged when the config has no usable key,
        // and otherwise applies the persisted-first rule.
        String imei = getStoreValue(config, Persistence.D_IMEI, currentIMEI);
        String imeiStr = imei;
        if (config.getSensitiveDataControl(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
            imeiStr = Md5Util.generateMD5(imei);
        }
        return new String[]{currentIMEIStr, imeiStr};
    }

    //currentAndroidId, AndroidID
    public static synchronized String[] getProcessesAndroidId(TeemoConfig config) {
        // Same pattern as getProcessesIMEI: element 0 is the live Android ID and element 1 the
        // persisted-first one, each hashed if configured.
        String currentAndroidId = DeviceUtil.IdentifyUtil.getAndroidId(config.getContext(), null, config);
        String currentAndroidIdStr = currentAndroidId;
        if (config.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            currentAndroidIdStr = Md5Util.generateMD5(currentAndroidId);
        }
        String androidId = getStoreValue(config, Persistence.D_ANDROID_ID, currentAndroidId);
        String androidIdStr = androidId;
        if (config.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            androidIdStr = Md5Util.generateMD5(androidId);
        }
        return new String[]{currentAndroidIdStr, androidIdStr};
    }

    /**
     * One shared instance that reposts itself after FIXED_PERIOD / 3 (30000 / 3 = 10000) each time
     * it runs, so refreshing continues periodically.
     */
    private static final class DeviceRefreshRunnable implements Runnable {
        private static final int FIXED_PERIOD = 30000;

        private static final DeviceRefreshRunnable instance = new DeviceRefreshRunnable();
        /**
         * Only ever set to true, so schedule posts at most once and every run reposts.
         */
        private static volatile boolean scheduled = false;

        /**
         * Touched only inside run, which the scheduler drives one post at a time.
         */
        private int refreshCount = 0;

        static void schedule() {
            if (!scheduled) {
                DefaultJobEngine.scheduler().post(instance, FIXED_PERIOD / 3);
                scheduled = true;
            }
        }

        private DeviceRefreshRunnable() {
        }

        @Override
        public void run() {
            // While the app is not visible the work is skipped but the repost still happens, so
            // refreshing pauses without ending the loop.
            if (!ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
                BaseLog.d("EventDeviceInfoHelper", "on-iv r s stop");
                if (scheduled) {
                    DefaultJobEngine.scheduler().post(instance, FIXED_PERIOD / 3);
                }
                return;
            }
            synchronized (EventDeviceInfoHelper.class) {
                // The device-ID fields are refreshed on every foreground run.
                fillDeviceIdInfo();
            }

            refreshCount++;
            // Counts only foreground runs: the seventh one (count 7 > 6) also refreshes app and
            // hardware info and resets the counter, roughly every 70000.
            if (refreshCount > 6) {
                synchronized (EventDeviceInfoHelper.class) {
                    fillAppAndHardwareInfo();
                }
                refreshCount = 0;
            }
            // The repost keeps the loop alive after each completed run.
            if (scheduled) {
                DefaultJobEngine.scheduler().post(instance, FIXED_PERIOD / 3);
            }
        }
    }
}
