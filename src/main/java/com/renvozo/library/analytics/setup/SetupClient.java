/*
 * Declares the calls a host app uses to configure and feed the analytics SDK. These cover
 * location, start source, channel, user id, page and event tracking, feature switches, privacy
 * controls, GID and oaid queries, and global or preset event parameters. It holds no state itself,
 * and ordering and threading come from the implementation. The one stated threading rule is that
 * getOaid may be slow and must be called off the main thread. setAbCodes is deprecated and
 * discouraged for direct use.
 */
package com.renvozo.library.analytics.setup;

import android.net.Uri;

import com.renvozo.library.analytics.Event;
import com.renvozo.library.analytics.gid.GidRelatedInfo;
import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.GeoLocationInfo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.HashMap;

/**
 * 所有设置在命名上都遵循以下范式限定词: 设置名 ( 'on' | 'switch' | 'set' ) 参数类型
 */
public interface SetupClient {
    /**
     * 设置需要采集统计GPS信息地理位置，请在{@link PrivacyControl#MEITU_GPS}为true才能进行初始化采集并加密
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @see #setGeoLocationInfo(GeoLocationInfo)
     */
    void setLocation(double latitude, double longitude);

    /**
     * 更新location参数
     *
     * @param geoLocationInfo 定位信息
     * @see #setLocation(double, double)
     */
    void setGeoLocationInfo(GeoLocationInfo geoLocationInfo);

    /**
     * 设置开始app来源，重新刷新一次链路轨道
     *
     * @param keyword  首次启动链接的关键字
     * @param channel  启动链路渠道:比如淘宝、公众号、Banner名
     * @param position 渠道位置：比如搜索结果顺位、第二个banner，不限格式
     * @param extras   扩展参数，不限格式
     * @see #setStartSource(Uri)
     */
    void setStartSource(String keyword, String channel, String position, String extras);

    /**
     * 设置开始app来源，重新刷新一次链路轨道
     *
     * @param startUri 启动时Uri
     * @see #setStartSource(String, String, String, String)
     */
    void setStartSource(Uri startUri);

    /**
     * 用户在传入Productkey的不同渠道
     * 用来区分用户在传入Productkey的不同渠道
     *
     * @param channel 一般情况是渠道名，例如Umeng
     */
    void setChannel(String channel);

    /**
     * 设置用户ID
     */
    void setUserId(String userId);

    /**
     * 统计页面开始
     */
    void trackPageStart(String pageName, EventParam.Param... params);

    /**
     * 统计页面结束
     */
    void trackPageStop(String pageName, EventParam.Param... params);

    /**
     * 统计一个事件
     */
    void trackEvent(Event event);

    /**
     * 设置渠道的广告标示码
     */
    void setAdvertising(String advertising);

    /**
     * 用于内部对应产品的包名
     */
    void setPackageDigits(String packageName);

    /**
     * 在进程被结束时调用
     */
    void onKillProcess();

    /**
     * 表示是否开启或关闭某一个开关。注意可以 cover 初始化设置的开关。
     *
     * @param syncDisk 该设置是否立即同步到磁盘
     * @param ons      需要开启 / 关闭的开关
     */
    void switchOn(boolean syncDisk, Switcher... ons);

    /**
     * The counterpart of switchOn, taking the switches to turn off. syncDisk carries the same
     * choice of writing to disk immediately.
     */
    void switchOff(boolean syncDisk, Switcher... offs);

    /**
     * Queries the current state of a single switch, whether set at initialization or by switchOn
     * or switchOff.
     */
    boolean isSwitchOn(Switcher switcher);

    /**
     * 设置是否开启所有隐私权限
     */
    void setAllPrivacyControlls(boolean enabled);

    /**
     * 设置隐私权限
     */
    void setPrivacyControl(PrivacyControl privacyControl, boolean enabled);

    /**
     * 获得 GID 相关信息
     */
    GidRelatedInfo getGidRelatedInfo();

    /**
     * 返回当前的GID
     */
    String getGid();

    /**
     * 获取 oaid，可能耗时，一定要放在子线程
     *
     * @return oaid
     */
    String getOaid();


    /**
     * 获得后台查询的 GID 绑定的状态
     */
    int getGidStatus();

    /**
     * 设置当前用户的 AB CODE。不建议直接使用。
     */
    @Deprecated
    void setAbCodes(String abCodes);

    /**
     * 将上下文参数加入到应用的全局公共参数中，这些参数将会附加到所有事件中去。
     */
    void putAppGlobalParams(HashMap<String, String> params);

    /**
     * 删除应用的全局公共参数。
     */
    void deleteGlobalParams(String[] keys);

    /**
     * Takes an event type and the parameters to attach to its automatic events. The behaviour is
     * defined by the implementation.
     */
    void presetAutoEventParams(String eventType, EventParam.Param... params);
}
