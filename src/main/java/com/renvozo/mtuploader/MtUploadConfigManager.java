/*
 * Builds the upload library's Configuration for one token. It turns the token's main and backup
 * hosts into a fixed zone and takes the chunk size and timeouts from the token, falling back to
 * the global config. It writes chunk size, domain and upload mode into the bean's statistics and
 * can plug in a local DNS resolver. A second method turns the four token fields that shape a
 * Configuration into a JSON string, which callers use as a cache key.
 */
package com.renvozo.mtuploader;

import android.text.TextUtils;

import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.storage.Configuration;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MtUploadConfigManager 类用于生成MtUploadManager内部QN的Configuration配置项
 */
public class MtUploadConfigManager {
    private static final String TAG = "MtUploadConfigManager";
    private static final String KEY_URL = "url";
    private static final String KEY_CONNECT_TIMEOUT = "connectTimeout";
    private static final String KEY_SOCKET_TIMEOUT = "socketTimeout";
    private static final String KEY_CHUNK_SIZE = "chunkSize";

    public static Configuration getConfiguration(
            MtUploadBean bean, MtTokenItem tokenItem, UploadIdKeyGenerator keyGenerator) {

        ServiceAddress address = new ServiceAddress(tokenItem.getUrl(),
                new String[]{"203.0.113.10"});

        // When the token has no backup URL this stays null, and the zone is built with a null
        // backup address.
        ServiceAddress backupAddress = null;
        if (!TextUtils.isEmpty(tokenItem.getBackupUrl()))
            backupAddress = new ServiceAddress(tokenItem.getBackupUrl(), new String[]{});
        FixedZone zone = new FixedZone(address, backupAddress);

        final GlobalConfig globalConfig = MtUploadService.getGlobalConfig();

        int chunkedPutThreshold = globalConfig.getChunkedPutThreshold();
        // Zero or less counts as unset: a token chunk size of 0 takes the global chunk size, while
        // 262144 is kept as 262144.
        int chunkSize = tokenItem.getChunkSize() <= 0 ?
                globalConfig.getChunkSize() : tokenItem.getChunkSize();

        // The timeouts use a strict negative test, unlike the chunk size. A token timeout of 0 is
        // kept as 0, and only a value such as -1 falls back to the global setting.
        int uploadCloudConnectTimeout = tokenItem.getConnectTimeout() < 0 ?
                globalConfig.getUploadCloudConnectTimeout() : tokenItem.getConnectTimeout();
        int uploadCloudResponseTimeout = tokenItem.getSocketTimeout() < 0 ?
                globalConfig.getUploadCloudResponseTimeout() : tokenItem.getSocketTimeout();

        Logger.d(TAG, "myPid:" + android.os.Process.myPid() + " "
                + "chunkedPutThreshold:" + chunkedPutThreshold
                + " chunkSize:" + chunkSize);
        Logger.d(TAG, "uploadCloudConnectTimeout:" + uploadCloudConnectTimeout);
        Logger.d(TAG, "uploadCloudResponseTimeout:" + uploadCloudResponseTimeout);

        //记录统计信息：分片大小、域名和上传方式（0 直传，1 分片）
        bean.getStatisticUploadBean().setChunkSize(chunkSize);
        bean.getStatisticUploadBean().addDomain(tokenItem.getUrl());
        // The file length is compared with the same threshold the builder receives. With a
        // threshold of 4194304, a 4194304-byte file gives mode 0 and one byte more gives mode 1. A
        // missing file has length 0 and so records mode 0.
        int uploadMode = new File(bean.getFile()).length() <= chunkedPutThreshold ? 0 : 1;
        bean.getStatisticUploadBean().setMode(uploadMode);

        //开启fastdns时使用本地解析器
        DnsManager dnsManager = null;
        // With fast DNS off, dnsManager stays null and is passed to the builder as null.
        if (globalConfig.isFastdnsEnabled()) {
            LocalDnsResolver resolver = new LocalDnsResolver();
            dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{resolver});
        }

        // The recorder stores upload progress under keys from keyGenerator, so the caller must
        // create that generator before this call.
        return new Configuration.Builder().putThreshhold(chunkedPutThreshold)
                .chunkSize(chunkSize)
                .recorder(MtUploadUtils.getRecorder(), keyGenerator)
                .zone(zone)
                .retryMax(1)
                .dns(dnsManager)
                .connectTimeout(uploadCloudConnectTimeout)
                .responseTimeout(uploadCloudResponseTimeout)
                .build();
    }

    /**
     * MtTokenItem是upload进来的第一个参数，但缓存的configration只和除MttokenItem中的这几项参数
     * MtUploadManager 会根据这4项来缓存到hashmap里面 避免重复创建
     * 所以有一个hashmap的键 来把这个相同的.bean信息变成一个String
     *
     * @param tokenItem 用来生成标志的上传token参数
     * @return 由这4项生成的JSON字符串，出错时为null
     */
    public static String generateKeyFromTokenItem(MtTokenItem tokenItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The backup URL and the bean are left out of the key. Two tokens that differ only in
            // those give the same string and share one cached manager.
            jsonObject.put(KEY_URL, tokenItem.getUrl());
            jsonObject.put(KEY_CONNECT_TIMEOUT, tokenItem.getConnectTimeout());
            jsonObject.put(KEY_SOCKET_TIMEOUT, tokenItem.getSocketTimeout());
            jsonObject.put(KEY_CHUNK_SIZE, tokenItem.getChunkSize());
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.d(TAG, "JsonException:" + e.getMessage());
            return null;
        }
    }

}
