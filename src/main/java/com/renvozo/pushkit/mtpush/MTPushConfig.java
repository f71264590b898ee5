/*
 * Holds the push channel's settings in one shared instance: most values are written and read
 * straight through SPHelper under the store named SP_NAME, while mServerUrl lives only in memory
 * and the IP address list is cached in memory after its first load. Setters that return this can
 * be chained. PahoClient reads the token here when it connects and, after an authentication
 * failure, clears the token and sets the request-token flag. clearAll wipes only the stored
 * values, so mIpAddressList and mServerUrl keep their contents.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.SPHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class MTPushConfig {

    /**
     * Created when the class loads, so config() never returns null and every caller shares the
     * same in-memory list and server URL.
     */
    private static MTPushConfig mMPushConfig = new MTPushConfig();

    public static MTPushConfig config(){
        return mMPushConfig;
    }

    public String getBaseUrl(Context context) {
        // The stored debug flag decides which base URL PushkitConst returns; with nothing stored
        // the flag reads as false.
        return PushkitConst.getMTPushBaseUrl(isDebuggable(context));
    }

    private static final String KEY_DEBUG = "key_debug";

    public MTPushConfig setDebuggable(Context context, boolean debug){
        SPHelper.putBoolean(context, SP_NAME,KEY_DEBUG,debug);
        return this;
    }

    public boolean isDebuggable(Context context){
        return SPHelper.getBoolean(context,SP_NAME,KEY_DEBUG,false);
    }

    /*
    IP地址列表
     */

    private static final String KEY_IP_ADDRESS_LIST = "key_ip_address_list";

    /**
     * In-memory copy of the address list; getIPAddressList fills it from storage lazily, and
     * setIPAddressList replaces it whole.
     */
    private ArrayList<String> mIpAddressList = new ArrayList<>();

    public ArrayList<String> getIPAddressList(Context context) {
        if(mIpAddressList == null){
            mIpAddressList = new ArrayList<>();
        }

        try {
            // Storage is read only while the cached list is empty, so once the list holds entries,
            // later stored changes are not seen here; an empty stored string leaves the list
            // empty.
            if(mIpAddressList.size() == 0){
                String ip = SPHelper.getString(context,SP_NAME,KEY_IP_ADDRESS_LIST,"");
                if(!TextUtils.isEmpty(ip)){
                    String[] items = ip.split(",");
                    mIpAddressList.addAll(Arrays.asList(items));
                }
            }
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }
        // The cached list object itself is returned, so a caller that modifies it changes what
        // later calls see.
        return mIpAddressList;
    }

    public MTPushConfig setIPAddressList(Context context, ArrayList<String> ipList) {
        // A null or empty list changes nothing, so the previous list stays both in memory and in
        // storage.
        if(ipList != null && ipList.size()!=0){
            // The caller's list becomes the cache by reference, untrimmed, while only the stored
            // copy below is trimmed.
            mIpAddressList = ipList;
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<ipList.size();i++){
                sb.append(ipList.get(i).trim());
                sb.append(",");
            }
            // Drops the trailing comma left by the loop: entries " a" and "b " are stored as
            // "a,b".
            sb.deleteCharAt(sb.length()-1);
            SPHelper.putString(context,SP_NAME,KEY_IP_ADDRESS_LIST,sb.toString());
        }
        return this;
    }

    private static final String KEY_SELF_WAKE_PERMISSION = "key_self_wake";

    public void setSelfWakePermission(Context context, Boolean selfWakePermission) {
        SPHelper.putBoolean(context, SP_NAME, KEY_SELF_WAKE_PERMISSION, selfWakePermission);
    }

    public Boolean getSelfWakePermission(Context context) {
        return SPHelper.getBoolean(context, SP_NAME, KEY_SELF_WAKE_PERMISSION, false);
    }

    /*
    当前IP地址索引
     */

    private static final String KEY_CUR_IP_ADDRESS_INDEX = "key_cur_ip_address_index_";

    public MTPushConfig setCurIpAddressIndex(Context context,int index){
        SPHelper.putInt(context, SP_NAME,KEY_CUR_IP_ADDRESS_INDEX,index);
        return this;
    }

    public int getCurIpAddressIndex(Context context){
        // Defaults to 0, the first address, when no index was stored.
        return SPHelper.getInt(context, SP_NAME,KEY_CUR_IP_ADDRESS_INDEX,0);
    }

    /*
    客户端ID
     */

    private static final String KEY_CLIENT_ID = "key_client_id_";

    public String getClientId(Context context) {
        return SPHelper.getString(context,SP_NAME, KEY_CLIENT_ID,"");
    }

    public void setClientId(Context context, String clientId) {
        SPHelper.putString(context, SP_NAME, KEY_CLIENT_ID, clientId);
    }

    /*
    Token
     */

    private static final String KEY_TOKEN = "key_token_";

    public String getToken(Context context) {
        // An empty string means no token; PahoClient puts it into the connect password as is and
        // sets it back to empty after an authentication failure.
        return SPHelper.getString(context,SP_NAME, KEY_TOKEN,"");
    }

    public void setToken(Context context, String token) {
        SPHelper.putString(context, SP_NAME, KEY_TOKEN, token);
    }

    private static final String SP_NAME = "mt_push.config";

    /*
    服务器地址
    */
    private String mServerUrl;

    public String getServerUrl(){
        return mServerUrl;
    }

    public MTPushConfig setServerUrl(String serverUrl){
        mServerUrl = serverUrl;
        return this;
    }

    /**
     * 请求ipAddressList的下一次时间，随机间隔为24-47小时
     */
    private static final String KEY_REQUEST_IP_ADDRESS_TIME = "key_request_ip_address_time_";

    public long getRequestIpAddressTime(Context context){
        // Returns 0 when never set, which is earlier than any current time.
        return SPHelper.getLong(context,SP_NAME, KEY_REQUEST_IP_ADDRESS_TIME,0);
    }

    /**
     * Stores the next time the address list should be requested, 24 to 47 whole hours from now:
     * nextInt(24) yields 0 to 23, so a draw of 5 gives 29 hours, 104,400,000 ms ahead.
     */
    public MTPushConfig setRequestIpAddressTime(Context context){
        Random random = new Random();
        int nextInt = random.nextInt(24);
        // At most 47 hours, 169,200,000 ms, fits in an int before it is added to the long current
        // time.
        long next = System.currentTimeMillis()+(24+nextInt)*60*60*1000;
        PushkitUtil.log().d("mt requestIpAddress next time : " + next);
        SPHelper.putLong(context,SP_NAME, KEY_REQUEST_IP_ADDRESS_TIME, next);
        return this;
    }

    /**
     * 是否需要请求Token
     */
    private static final String KEY_REQUEST_TOKEN_FLAG = "key_request_token_flag_";

    public MTPushConfig setRequestTokenFlag(Context context, boolean flag){
        SPHelper.putBoolean(context, SP_NAME,KEY_REQUEST_TOKEN_FLAG,flag);
        return this;
    }

    public boolean isRequestTokenFlag(Context context){
        // Defaults to true, so a fresh or cleared store asks for a token; PahoClient sets it to
        // true again when authentication fails.
        return SPHelper.getBoolean(context, SP_NAME,KEY_REQUEST_TOKEN_FLAG,true);
    }

    /**
     * 请求IP地址列表的标记
     */
    private static final String KEY_REQUEST_IP_ADDRESS_FLAG = "key_request_ip_address_flag_";

    public MTPushConfig setRequestIpAddressFlag(Context context,boolean flag){
        SPHelper.putBoolean(context, SP_NAME,KEY_REQUEST_IP_ADDRESS_FLAG,flag);
        return this;
    }

    public boolean isRequestIpAddressFlag(Context context){
        // Defaults to false, unlike the token flag.
        return SPHelper.getBoolean(context, SP_NAME,KEY_REQUEST_IP_ADDRESS_FLAG,false);
    }

    /**
     * 清理所有的缓存内容
     */
    public void clearAll(Context context) {
        SPHelper.clearAll(context,SP_NAME);
    }

}
