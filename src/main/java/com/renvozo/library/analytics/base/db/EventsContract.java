package com.renvozo.library.analytics.base.db;

import android.provider.BaseColumns;

/**
 * The contract between the eventProvider and applications. Containing definitions for the supported
 * content types and columns.
 *
 * <ul>
 * <li> {@link Events}</li>
 * <li> {@link Sessions}</li>
 * </ul>
 *
 */
public final class EventsContract {
    /** User parameter type */
    public static final String EVENT_PARAMS_DATA_TYPE_USER = "1";
    /** SDK builtin parameter type */
    public static final String EVENT_PARAMS_DATA_TYPE_SDK = "0";
    /** Event start page */
    public static final String EVENT_ID_START_PAGE = "page_start";
    /** Event stop page */
    public static final String EVENT_ID_STOP_PAGE = "page_end";
    /** Event stop launch */
    public static final String EVENT_ID_STOP_LAUNCH = "app_end";
    /** Event start launch */
    public static final String EVENT_ID_START_LAUNCH = "app_start";
    /** Event app */
    public static final String EVENT_ID_APPS = "app_list";
    /** Event wifi */
    public static final String EVENT_ID_WIFI = "wifi_info";
    /** Crash event */
    public static final String EVENT_ID_CRASH = "crash_info";
    /** Base Mode event */
    public static final String EVENT_ID_IS_BASE_MODE = "is_base_mode";
    /** 运行过程中日志删除记录 */
    public static final String EVENT_ID_LOG_DELETE = "log_delete";

    /**
     * Its value is a bare string with no event-id or column role shown here. Any stored or
     * reported data that already holds "harmony" matches only while the text stays the same.
     */
    public static final String HARMONY = "harmony";

    /**
     * URL 参数表limit的键值
     */
    public static final String LIMIT_PARAM_KEY = "limit";

    /** Action type */
    public static final int TYPE_ACTION = 1;
    /** Debug type:log */
    public static final int TYPE_DEBUG = 2;
    /** Schedule task */
    public static final int TYPE_AUTO = 3;
    /** Page view */
    public static final int TYPE_PV = 4;
    /** Crash */
    public static final int TYPE_CRASH = 5;

    /** Auto collected event */
    public static final int SOURCE_AUTO = 0;

    /** Application invoked */
    public static final int SOURCE_SDK_TEEMO = 1;

    /** Generated from cloud control */
    public static final int SOURCE_SDK_CLOUD_B = 2;

    /** Generated from AB testing module */
    public static final int SOURCE_SDK_AB = 3;

    /**
     * Teemo marke source int
     */
    public static final int SOURCE_TEEMO = -101;

    /**
     * Will delete ASAP when sending, send if the network is normal
     */
    public static final int PRIORITY_NUMBER_0 = 0;

    /**
     * Permanent save, even after sending, it will not be deleted, which is used for offline statistics
     */
    public static final int PRIORITY_NUMBER_1 = 1;

    /** Extended data type */
    public static final String CONTENT_TYPE_EVENTS_DIR = "vnd.android.cursor.dir/events";
    /** Extended data type */
    public static final String CONTENT_TYPE_EVENTS_ITEM = "vnd.android.cursor.item/events";
    /** Extended data type */
    public static final String CONTENT_TYPE_SESSIONS = "vnd.android.cursor.item/sessions";
    /** Extended data type */
    public static final String CONTENT_TYPE_TRACE_INFO = "vnd.android.cursor.item/mttraceinfo";
    /** Extended data type */
    public static final String CONTENT_TYPE_GEO_LOCATION_INFO = "vnd.android.cursor.item/geolocationinfo";
    /** Extended data type */
    public static final String CONTENT_TYPE_APP_GLOBAL_PARAM = "vnd.android.cursor.item/appglobalparam";

    /**
     * Constant holder only. Every member is static, so no instance is ever needed.
     */
    private EventsContract() {
        // The private modifier stops callers outside this class. The throw also stops calls from
        // inside the class and instantiation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Each value is the literal key a device field is read or written under. Changing the text
     * splits old and new data under different keys. Several ids come in pairs, such as "imei" with
     * "current_imei" and "android_id" with "current_android_id". Keep both halves of a pair
     * consistent.
     */
    public static class DeviceValues {
        /** udid */
        public static final String KEY_DEVICE_ID_UDID = "udid";
        /** oaid */
        public static final String KEY_DEVICE_ID_OAID = "oaid";
        /** vaid */
        public static final String KEY_DEVICE_ID_VAID = "vaid";
        /** aaid */
        public static final String KEY_DEVICE_ID_AAID = "aaid";
        /** Device id parameter */
        public static final String KEY_ID_PARAMS = "id_params";
        /** Android id */
        public static final String KEY_ANDROID_ID = "android_id";
        /** Hardware serial number */
        public static final String KEY_HARDWARE_SERIAL_NUMBER = "hardware_serial_number";
        /**
         * Pseudo-Unique ID: Note: This is not the same as the Google Advertising ID.
         */
        public static final String KEY_PSEUDO_UNIQUE_ID = "pseudo_unique_id";
        /** IMEI */
        public static final String KEY_IMEI = "imei";
        /** 当前 IMEI */
        public static final String KEY_CURRENT_IMEI = "current_imei";
        /** ICCID */
        public static final String KEY_ICCID = "iccid";
        /** 当前ICCID */
        public static final String KEY_CURRENT_ICCID = "current_iccid";
        /** 当前 Android ID */
        public static final String KEY_CURRENT_ANDROID_ID = "current_android_id";
        /** IMSI */
        public static final String KEY_IMSI = "imsi";
        /** MAC地址 */
        public static final String KEY_MAC_ADDR = "mac_addr";
        /** Google广告 ID */
        public static final String KEY_ADVERTISING_ID = "advertising_id";
        /** Current Google Advertising ID */
        public static final String KEY_CURRENT_ADVERTISING_ID = "current_advertising_id";
        /** G产品统一唯一用户ID */
        public static final String KEY_GUUID = "g_uuid";
        /** 设备型号 */
        public static final String KEY_DEVICE_MODEL = "device_model";
        /** 设备品牌 */
        public static final String KEY_BRAND = "brand";
        /** 操作系统版本 */
        public static final String KEY_OS_VERSION = "os_version";
        /** 操作系统类别 */
        public static final String KEY_OS_TYPE = "os_type";
        /** 语言 */
        public static final String KEY_LANGUAGE = "language";
        /** 国家地区 */
        public static final String KEY_COUNTRY_CODE = "country_code";
        /** 运营商 */
        public static final String KEY_CARRIER = "carrier";
        /** 网络环境 */
        public static final String KEY_NETWORK = "network";
        /** 分辨率 */
        public static final String KEY_RESOLUTION = "resolution";
        /** APP版本 */
        public static final String KEY_APP_VERSION = "app_version";
        /** APP版本号 */
        public static final String KEY_APP_VERSION_CODE = "app_version_code";
        /** 包名称 */
        public static final String KEY_PACKAGE_NAME = "package_name";
        /** 渠道 */
        public static final String KEY_CHANNEL = "channel";
        /** 经度 */
        public static final String KEY_LONGITUDE = "longitude";
        /** 纬度 */
        public static final String KEY_LATITUDE = "latitude";
        /** 是否root */
        public static final String KEY_IS_ROOT = "is_root";
        /** 时区 */
        public static final String KEY_TIMEZONE = "timezone";
        /** AB 信息 */
        public static final String KEY_AB_INFO = "ab_info";
        /** 其他信息 */
        public static final String KEY_PACKAGE_INFO = "package_info";
        /** 操作系统信息 */
        public static final String KEY_OS_INFO = "os_info";
        /** UID */
        public static final String KEY_UID = "uid";
        /** APP_SIGN */
        public static final String KEY_APP_SIGN = "app_sign";
        /** 统一gid */
        public static final String KEY_GID = "gid";
        /** gid 状态 */
        public static final String KEY_GID_STATUS = "gid_status";
        /** AB测试参数 */
        public static final String KEY_AB_CODES = "ab_codes";
        /** App Key */
        public static final String KEY_APP_KEY = "app_key";
        /** 手机敏感消息：电池 */
        public static final String KEY_BATTERY_INFO = "battery_info";
        /** 手机敏感消息：RAM */
        public static final String KEY_RAM_INFO = "ram_info";
        /** 手机敏感消息：ROM */
        public static final String KEY_ROM_INFO = "rom_info";
        /** 手机敏感消息：SD_CARD */
        public static final String KEY_SD_CARD_INFO = "sd_card_info";
        /** 手机敏感消息 ，CPU */
        public static final String KEY_CPU_INFO = "cpu_info";
        /** 设备指纹 */
        public static final String KEY_FINGERPRINT = "fingerprint";
        /** 手机敏感消息 , 摄像头 */
        public static final String KEY_CAMERA_INFO = "camera_info";
        /** 手机敏感消息，SDK的类型 */
        public static final String KEY_SDK_TYPE = "sdk_type";

        /**
         * Key prefixes line up with the parent's grouping keys: battery_* with "battery_info",
         * ram_* with "ram_info", rom_* with "rom_info", sd_card_* with "sd_card_info" and cpu_*
         * with "cpu_info". KEY_OS_TYPE here has the same text, "os_type", as
         * DeviceValues.KEY_OS_TYPE. The two must be changed together or they stop matching.
         */
        public static class Info {
            /**
             * 操作系统类别
             */
            public static final String KEY_OS_TYPE = "os_type";
            /**
             * Android版本
             */
            public static final String KEY_ANDROID_VERSION = "android_version";
            /**
             * 鸿蒙版本
             */
            public static final String KEY_HARMONY_VERSION = "harmony_version";
            /**
             * 电池状态
             */
            public static final String KEY_BATTERY_STATUS = "battery_status";
            /**
             * 电池寿命
             */
            public static final String KEY_BATTERY_HEALTH = "battery_health";
            /**
             * 电池电量
             */
            public static final String KEY_BATTERY_LEVEL = "battery_level";
            /**
             * 电池电压
             */
            public static final String KEY_BATTERY_VOLTAGE = "battery_voltage";
            /**
             * 电池温度
             */
            public static final String KEY_BATTERY_TEMPERATURE = "battery_temperature";
            /**
             * 总内存
             */
            public static final String KEY_RAM_TOTAL = "ram_total";
            /**
             * 剩余内存
             */
            public static final String KEY_RAM_FREE = "ram_free";
            /**
             * 总 rom
             */
            public static final String KEY_ROM_TOTAL = "rom_total";
            /**
             * 剩余 rom
             */
            public static final String KEY_ROM_FREE = "rom_free";
            /**
             * SD 卡总空间
             */
            public static final String KEY_SD_CARD_TOTAL = "sd_card_total";
            /**
             * SD 卡余量
             */
            public static final String KEY_SD_CARD_FREE = "sd_card_free";
            /**
             * CPU 核心
             */
            public static final String KEY_CPU_PROCESSOR = "cpu_processor";
            /**
             * CPU 指令集
             */
            public static final String KEY_CPU_ABIS = "cpu_abis";
            /**
             * CPU 核心数量
             */
            public static final String KEY_CPU_KERNELS = "cpu_kernels";
            /**
             * CPU 最大频率
             */
            public static final String KEY_CPU_MAX_FREQ = "cpu_max_freq";
            /**
             * CPU 最小频率
             */
            public static final String KEY_CPU_MIN_FREQ = "cpu_min_freq";
            /**
             * Reached as DeviceValues.Info.KEY_DEVICE_ID_IMEI2, although the other KEY_DEVICE_ID_*
             * keys live directly in DeviceValues. Moving it changes every reference path, but the
             * key text stays "imei2".
             */
            public static final String KEY_DEVICE_ID_IMEI2 = "imei2";
        }
    }

    /**
     * Sdk information
     */
    public static class SDKInfo {
        /** SDK version */
        public static final String KEY_SDK_VERSION = "sdk_version";

        /**
         * Unlike the outer class, this constructor does not throw. Code inside EventsContract, or
         * reflection, can still create an instance.
         */
        private SDKInfo() {
        }
    }

    /**
     * Sessions table
     */
    public static class Sessions implements BaseColumns {
        /** Session id */
        public static final String SESSION_ID = "session_id";

        /** Session value */
        public static final String SESSION_VALUE = "session_value";
    }

    /**
     * Events table
     */
    public static class Events implements BaseColumns {
        /** Event id:index */
        public static final String EVENT_LOG_ID = "event_log_id";

        /** Session id */
        public static final String SESSION_ID = "session_id";

        /** Generated time in millisecond */
        public static final String TIME = "time";

        /** Duration, unit is millisecond */
        public static final String DURATION = "duration";

        /** Event identifier */
        public static final String EVENT_ID = "event_id";

        /** Event type */
        public static final String EVENT_TYPE = "event_type";

        /** Event source */
        public static final String EVENT_SOURCE = "event_source";

        /**
         * Event priority
         * 0:will try to send as soon as possible when connecting to network
         * 1:permanent saving, won't be deleted. Usually used for calculating multi-duration in offline cache
         */
        public static final String EVENT_PRIORITY = "event_priority";

        /**
         * Json format
         * <p>[{"key1":"value1","key2":"value2"}]</p>
         */
        public static final String PARAMS = "params";

        /** Device information */
        public static final String DEVICE_INFO = "device_info";

        /** WIFI BSSID */
        public static final String BSSID = "bssid";

        /** Geolocation information */
        public static final String GEO_LOCATION_INFO = "geo_location_info";

        /** Event flag:long time event keep saving until end or loss. */
        public static final String PERSISTENT = "event_persistent";

        /** Permission state of WiFi，Location, Bluetooth, storage, telephone and contacts  */
        public static final String PERMISSION_STATE = "permission_state";

        /** Switch state of WiFi, Location, Bluetooth */
        public static final String SWITCH_STATE = "switch_state";

        /**
         * Activity using time
         */
        public static final String USING_TIME = "using_time";
    }
}
