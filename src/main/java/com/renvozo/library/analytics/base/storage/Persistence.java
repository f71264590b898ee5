/*
 * Typed descriptors for stored values. Each constant pairs a JSON key with a default value, a
 * Class token and a flag marking it isolated. The constructors are private, so the only instances
 * are the constants declared here and any made through createIsolatedPersistence. Isolated
 * constants default to an empty string. The others default to null for strings, 0L for longs and
 * false for the migration flag. isShared ignores its argument and returns false.
 */
package com.renvozo.library.analytics.base.storage;

/**
 * 数据持久化的存取协议
 */

public final class Persistence<Type> {
    /**
     * Non-isolated String entry with a null default; every entry built through the three-argument
     * constructor is non-isolated. Its JSON key equals the constant's name.
     */
    public static final Persistence<String> GID = new Persistence<>("GID", null, String.class);

    ///////////////////////////////////硬件信息///////////////////////////

    /**
     * 设备的UDID
     */
    public static final Persistence<String> DEVICE_ID_UDID = new Persistence<>("DEVICE_ID_UDID", null, String.class);

    /**
     * 设备的OAID（开放匿名设备标识符）
     */
    public static final Persistence<String> DEVICE_ID_OAID = new Persistence<>("DEVICE_ID_OAID", null, String.class);

    /**
     * 设备的VAID（供应商应用标识符）
     */
    public static final Persistence<String> DEVICE_ID_VAID = new Persistence<>("DEVICE_ID_VAID", null, String.class);

    /**
     * 设备的AAID（广告标识符）
     */
    public static final Persistence<String> DEVICE_ID_AAID = new Persistence<>("DEVICE_ID_AAID", null, String.class);

    /**
     * 设备的 Advertising-Identifier
     */
    public static final Persistence<String> DEVICE_ID_ADVERTISINGID = new Persistence<>("DEVICE_ID_ADVERTISINGID", null, String.class);

    /**
     * 设备的IMEI
     */
    public static final Persistence<String> D_IMEI = new Persistence<>("D_IMEI", null, String.class);

    /**
     * 设备的IMEI2
     */
    public static final Persistence<String> D_IMEI_2 = new Persistence<>("D_IMEI_2", null, String.class);

    /**
     * Sim卡个人标识符
     */
    public static final Persistence<String> D_ICC_ID = new Persistence<>("D_ICC_ID", null, String.class);

    /**
     * 设备的媒体访问控制地址
     */
    public static final Persistence<String> D_MAC = new Persistence<>("D_MAC", null, String.class);

    /**
     * Android 设备的ANDROID_ID
     */
    public static final Persistence<String> D_ANDROID_ID = new Persistence<>("D_ANDROID_ID", null, String.class);

    /**
     * 设备的 G_UUID
     */
    public static final Persistence<String> D_G_UUID = new Persistence<>("D_G_UUID", null, String.class);

    ///////////////////////////////////软件信息///////////////////////////

    /**
     * 上一次读取已安装软件的时间戳
     */
    public static final Persistence<Long> LAST_TIME_GET_APPS = new Persistence<>("LAST_TIME_GET_APPS", 0L, Long.class);

    ///////////////////////////////////软件信息///////////////////////////

    ///////////////////////////////////系统信息///////////////////////////

    /**
     * Android版本更新次数
     */
    public static final Persistence<String> N_ANDROID_UPDATE_COUNT = new Persistence<>("N_ANDROID_UPDATE_COUNT", null, String.class);

    /**
     * 上一次启动的时间戳
     */
    public static final Persistence<Long> LAST_TIME_LAUNCH_STARTED = new Persistence<>("LAST_TIME_LAUNCH_STARTED", 0L, Long.class);

    ///////////////////////////////////系统信息///////////////////////////

    ///////////////////////////////////旧版本遗留文件///////////////////////////


    /**
     * Android 设备的Android ID
     */
    public static final Persistence<String> O_ANDROID_ID = new Persistence<>("O_ANDROID_ID", null, String.class);

    /**
     * Android 设备的IMEI
     */
    public static final Persistence<String> O_IMEI = new Persistence<>("O_IMEI", null, String.class);

    /**
     * Android 设备的ICCID
     */
    public static final Persistence<String> O_ICC_ID = new Persistence<>("O_ICC_ID", null, String.class);

    /**
     * Android 设备的ADS
     */
    public static final Persistence<String> O_ADS = new Persistence<>("O_ADS", null, String.class);
    ///////////////////////////////////旧版本遗留文件///////////////////////////

    /**
     * 本地是否已经存在进行老文件的数据迁移
     */
    public static final Persistence<Boolean> IS_MIGRATED_BEFORE_3 = new Persistence<>("IS_MIGRATED_BEFORE_3", false, Boolean.class);

    ///////////////////////////////////发布属性///////////////////////////

    /**
     * 权限切换属性
     */
    public static final Persistence<String> PERMISSION_SWITCHER = Persistence.createIsolatedPersistence("SWITCHER", "", String.class);

    /**
     * 紧急云控属性
     */
    public static final Persistence<String> EMERGENCY_CLOUD_CONTROL = Persistence.createIsolatedPersistence("EMERGENCY_CLOUD_CONTROL", "", String.class);

    /**
     * 云控属性
     */
    public static final Persistence<String> CLOUD_CONTROL = Persistence.createIsolatedPersistence("CLOUD_CONTROL", "", String.class);

    /**
     * I事件数量限制
     */
    public static final Persistence<String> I_EVENT_COUNT_LIMIT = Persistence.createIsolatedPersistence("I_EVENT_COUNT_L", "", String.class);

    ///////////////////////////////////发布属性///////////////////////////


    /**
     * 共享数据的版本号
     */
    @Deprecated()
    public static final Persistence<Long> PREFS_VERSION_SHARED = new Persistence<>("PREFS_V_SHARED", 0L, Long.class);

    /**
     * Package-private so the storage classes can read it. The JSON key may differ from the
     * constant's name: I_EVENT_COUNT_LIMIT is stored under "I_EVENT_COUNT_L" and
     * PERMISSION_SWITCHER under "SWITCHER".
     */
    String key;
    /**
     * May be null, as it is for every String entry built through the three-argument constructor.
     */
    Type defaultValue;
    /**
     * Class token that carries the value type at runtime, since the generic Type is erased.
     */
    Class<Type> type;

    /**
     * 是否为隔离属性
     */
    boolean isolated;

    private Persistence(String key, Type defaultValue, Class<Type> type) {
        // Delegates with isolated set to false.
        this(key, defaultValue, type, false);
    }

    private Persistence(String key, Type defaultValue, Class<Type> type, boolean isolated) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
        this.isolated = isolated;
    }

    /**
     * The public route to isolated entries, also used for four of the constants above.
     */
    public static <GType> Persistence<GType> createIsolatedPersistence(String key, GType defaultValue, Class<GType> type) {
        return new Persistence<>(key, defaultValue, type, true);
    }

    public final boolean isIsolated() {
        return isolated;
    }

    /**
     * 判断一项属性是否为共享属性，当前始终返回 false
     *
     * @param key 存储 Persistence 的 key
     * @return 返回该 key 是否为共享的 Persistence
     * @deprecated 判断一项属性是否需要在后台读取
     */
    @Deprecated
    public static final boolean isShared(final String key) {
        // The key is never examined. Because the answer is false, JsonStorage's overlay with
        // checkWhiteKeys keeps only PREFS_VERSION.
        return false;
    }
}
