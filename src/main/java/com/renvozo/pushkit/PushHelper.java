/*
 * Builds form-encoded HTTP requests for the push SDK, posts them to the push server and applies
 * the server's answers to shared state held in InnerConfig. Each request method reads the current
 * token from the SDK facade or from InnerConfig and fills a string map. createRequestBody turns
 * that map into a form body, which is posted through the shared OkHttp client. Token upload, token
 * combine and the channel strategy call block and return success; the alias, ack, click, clear and
 * wake-stats calls are queued and handle their results in callbacks. Stored flags link the calls:
 * failed uploads set the reupload flag so the next upload sends changed=1, failed alias binds set
 * the rebind flag that checkNeedBindAlias checks, and the strategy reply stores the host URL,
 * channel ids and the combine switch that later requests read.
 */
package com.renvozo.pushkit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.pushkit.listener.PushkitListener;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.StrategyBean;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.trace.ServerField;
import com.renvozo.pushkit.trace.TracePool;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushHelper {
    /**
     * Compared case-insensitively in fixVersionNameByAppId, where it selects a system build
     * property instead of the app's own version name.
     */
    public static final String MEIOS_PUSH_APP_ID = "6184557077625634817";
    /**
     * These paths are relative. Most are appended to the host URL, the ack and click paths also
     * get the pushkit app id as a path segment, and the strategy path is appended to the base URL
     * plus that app id.
     */
    public static final String REQ_UNBIND = "alias/unbind.json";
    public static final String REQ_BIND = "alias/bind.json";
    public static final String REQ_TOKEN_UPLOAD = "token/upload.json";
    public static final String REQ_TOKEN_COMBINE = "token/combine.json";
    public static final String REQ_MSG_RECEIVE = "push/message/ack.json";
    public static final String REQ_MSG_CLICK = "push/message/clicked.json";
    public static final String REQ_TOKEN_CLEAR = "token/clear.json";
    public static final String REQ_STATS_WAKED = "stats/waked.json";
    public static final String REQ_STRATEGY = "push/strategy/channel.json";

    /**
     * Static cache for fixVersionNameByAppId. Once it is non-empty it is returned for every later
     * call in the process, whatever app id is passed.
     */
    private static String versionNameByAppId;

    /**
     * Copies each entry whose key and value are both non-null into a form body. Callers can
     * therefore put a possibly null value, such as a task_type missing from the URI, and that
     * field is dropped instead of sent. Field order follows the map's iteration order, which is
     * unspecified for the HashMaps the callers pass.
     */
    public static RequestBody createRequestBody(Map<String, String> channel) {
        FormBody.Builder builder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : channel.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // A form field cannot carry a null name or value, so such entries are skipped rather
            // than sent as empty fields.
            if (key != null && value != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    //解绑alias
    public static void checkNeedUnbindAliases() {

        // Sends the alias set recorded for unbinding, built from the unbind uid and gid rather
        // than the current ones, together with the current token, and does not wait for the reply.
        // It returns early when there is nothing to unbind or no token yet, so a later call can
        // try again. Every outcome is reported through sendUnbindAlias2Pushkit.
        final Context context = MeituPush.getContext();
        final String unbindGID = InnerConfig.config().getUnbindGID();
        final long unbindUID = InnerConfig.config().getUnbindUid();

        String aliasJsonBefore = PushkitUtil.getAliasJson(unbindUID, unbindGID);
        if (TextUtils.isEmpty(aliasJsonBefore)) {
            return;//没有需要解绑的alias
        }

        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }

        Map<String, String> channel = new HashMap<>(15);
        channel.put("aliases", aliasJsonBefore);

        // Captured as finals so both callbacks report the exact token and channel that were sent,
        // even if the current token changes before the reply arrives.
        final String unbindToken = tokenInfo.deviceToken;
        final int unbindChannel = tokenInfo.pushChannel.getPushChannelId();
        channel.put("channel", String.valueOf(unbindChannel));
        channel.put("device_token", unbindToken);

        final String unbindUrl = InnerConfig.config().getHostUrl() + REQ_UNBIND;
        PushkitUtil.log().d("start to unbind aliases " + channel.toString());

        RequestBody body = createRequestBody(channel);
        final Request request = //
                PushHttpWrapper.newRequestBuilder().url(unbindUrl).post(body).build();

        // The call is queued on the shared client. Both callbacks run on an OkHttp worker thread,
        // not on the caller's thread.
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("unbindAlias error. ", e);
                PushkitUtil.sendUnbindAlias2Pushkit(context, false, unbindToken, unbindChannel, unbindUID, unbindGID,
                        e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String responseData = null;
                boolean success = false;
                // Stays 0 when the body cannot be read or parsed as JSON, so that case is treated
                // as a failure below.
                int code = 0;
                String msg = null;
                try {
                    responseData = response.body().string();
                    JSONObject jsonObj = new JSONObject(responseData);
                    PushkitUtil.log().d("unbindAlias response = " + responseData);
                    code = jsonObj.optInt("code");
                } catch (Exception e) {
                    PushkitUtil.log().e("unbindAlias", e);
                    msg = e.getMessage();
                }

                if (code == 1) {
                    // The stored unbind aliases are cleared only on code 1. Any other code, an
                    // unreadable body or a network failure leaves them in place for the next call.
                    InnerConfig.config().clearUnbindAliases();//解绑成功要清空
                    success = true;
                }

                PushkitUtil.sendUnbindAlias2Pushkit(context, success, unbindToken, unbindChannel, unbindUID, unbindGID,
                        msg);
            }
        });
    }

    /**
     * Rebinds the aliases of the current uid and gid, but only while the rebind flag is set,
     * meaning a previous upload or bind failed. The flag is cleared only on a code 1 reply. Any
     * other reply, a parse error or a network failure sets it again, so the next call retries.
     */
    public static void checkNeedBindAlias() {
        final Context context = MeituPush.getContext();
        //true : upload或bind 失败, 此次需要重新绑定
        final boolean isRebind = InnerConfig.config().isRebindAliasFlag();
        PushkitUtil.log().d("checkNeedBindAlias--> isRebind=" + isRebind);
        if (!isRebind) {
            return;//alias 已经绑定过，并且没有出现错误
        }

        final String bindToken;
        final int bindChannel;

        Map<String, String> channel = new HashMap<>(15);
        int isCombine = MeituPush.isCombine();
        // isCombine selects the token fields. With -1 nothing is sent. With 1 the MT_PUSH channel
        // token goes as device_token/channel and the combined token as manu_token/manu_channel.
        // With 0 the single-channel token is sent. Any other value posts without token fields.
        if (isCombine == -1) {
            return;
        }
        if (isCombine == 1) {
            TokenInfo tokenInfoManu = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo tokenInfo = InnerConfig.config().getCombineTokenInfo();
            // Either token alone is enough to go on; whichever one is missing is simply left out
            // of the form.
            if (tokenInfoManu == null && tokenInfo == null) {
                PushkitUtil.log().d("combine bindAlias. tokenInfoManu and tokenInfo is null.");
                return;
            }

            if (tokenInfo != null) {
                channel.put("manu_token", tokenInfo.deviceToken);
                channel.put("manu_channel", Integer.toString(tokenInfo.pushChannel.getPushChannelId()));
            } else {
                PushkitUtil.log().d("combine bindAlias. tokenInfoManu is null.");
            }

            // bindToken and bindChannel are final locals read by the callbacks, so every branch
            // must assign them exactly once. Without an MT_PUSH token they are reported as null
            // and 0.
            if (tokenInfoManu != null) {
                bindToken = tokenInfoManu.deviceToken;
                bindChannel = tokenInfoManu.pushChannel.getPushChannelId();

                channel.put("device_token", bindToken);
                channel.put("channel", Integer.toString(bindChannel));
            } else {
                bindToken = null;
                bindChannel = 0;
                PushkitUtil.log().d("combine bindAlias. tokenInfo is null.");
            }

        } else if (isCombine == 0) {
            TokenInfo singleTokenInfo = InnerConfig.config().getSingleTokenInfo();
            if (singleTokenInfo == null) {
                PushkitUtil.log().d("single. tokenInfo is null.");
                return;
            }

            bindToken = singleTokenInfo.deviceToken;
            bindChannel = singleTokenInfo.pushChannel.getPushChannelId();
            channel.put("device_token", bindToken);
            channel.put("channel", Integer.toString(bindChannel));
        } else {
            bindToken = null;
            bindChannel = 0;
        }

        // The aliases come from the current uid and gid, unlike checkNeedUnbindAliases. An empty
        // alias JSON means no aliases field is sent, while silent is always sent.
        final long bindUid = InnerConfig.config().getUid();
        final String bindGid = InnerConfig.config().getGID();
        int silent = OSUtil.getSilent(context);
        String aliasJsonBefore = PushkitUtil.getAliasJson(bindUid, bindGid);

        if (!TextUtils.isEmpty(aliasJsonBefore)) {
            channel.put("aliases", aliasJsonBefore);
        }
        channel.put("silent", String.valueOf(silent));

        String bindUrl = InnerConfig.config().getHostUrl() + REQ_BIND;
        PushkitUtil.log().d("start to bindAliases channel=" + channel);

        RequestBody body = createRequestBody(channel);
        final Request request = //
                PushHttpWrapper.newRequestBuilder().url(bindUrl).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("bind aliases errors ", e);
                // Setting the flag again keeps the retry armed for the next checkNeedBindAlias
                // call.
                InnerConfig.config().setRebindAliasFlag(true); //下次重新绑定
                PushkitUtil.sendBindAlias2Pushkit(context, false, bindToken, bindChannel, bindUid, bindGid,
                        e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String resp;
                int code = 0;
                boolean success = false;
                String msg = null;
                try {
                    resp = response.body().string();
                    PushkitUtil.log().d("bind aliases response = " + resp);
                    JSONObject jsonObj = new JSONObject(resp);
                    code = jsonObj.optInt("code");
                } catch (Exception e) {
                    PushkitUtil.log().e("bind aliases Exception", e);
                    msg = e.getMessage();
                }

                // code stays 0 when reading or parsing failed, so that case shares the failure
                // branch with an explicit 0 and with any unknown code.
                switch (code) {
                    case 1:
                        success = true;
                        PushkitUtil.log().d("bind uid success ");
                        InnerConfig.config().setRebindAliasFlag(false);
                        break;
                    case 0:
                    default:
                        PushkitUtil.log().d("bind aliases failed ");
                        InnerConfig.config().setRebindAliasFlag(true); //下次重新绑定
                        break;
                }

                PushkitUtil.sendBindAlias2Pushkit(context, success, bindToken, bindChannel, bindUid, bindGid, msg);
            }
        });
    }

    /**
     * Registers the main token and the manufacturer token in one request. The request blocks the
     * calling thread, so the method must not run on the main thread. Both arguments must be
     * non-null because their fields are read right away. It returns true only for a code 1 reply.
     */
    public static boolean requestCombineTokenImpl(TokenInfo tokenInfo, TokenInfo tokenInfoManu) {

        final Context context = MeituPush.getContext();
        String responseData = null;
        Response response = null;

        String bindToken = null;
        int bindChannel = 0;
        boolean bindSuccess = false;

        final long bindUid = InnerConfig.config().getUid();
        final String bindGid = InnerConfig.config().getGID();
        final int silent = OSUtil.getSilent(context);
        // Example: a previous upload or combine failed and left the reupload flag true, so
        // changed=1 is sent. After a success the flag is reset below and later requests send 0.
        final int changed = InnerConfig.config().isReuploadFlag() ? 1 : 0;
        // Sent as last_request_time. setBindTokenLastTime below stores the current time each time
        // an upload or combine succeeds.
        final long lastReqTime = InnerConfig.config().getBindTokenLastTime();

        Map<String, String> channel = new HashMap<>(15);

        channel.put("device_token", tokenInfo.deviceToken);
        channel.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        channel.put("manu_token", tokenInfoManu.deviceToken);
        channel.put("manu_channel", String.valueOf(tokenInfoManu.pushChannel.getPushChannelId()));

        channel.put("silent", String.valueOf(silent));
        channel.put("changed", Integer.toString(changed));
        channel.put("last_request_time", Long.toString(lastReqTime));
        String aliasJson = PushkitUtil.getAliasJson(bindUid, bindGid);
        if (!TextUtils.isEmpty(aliasJson)) {
            channel.put("aliases", aliasJson);
        }

        // The notification importance of each channel as a JSON array. It is left out below API 26
        // and when there are no channels.
        String notificationImportance = getNotificationImportance(context);
        if (!TextUtils.isEmpty(notificationImportance)) {
            channel.put("switch_info", notificationImportance);
        }

        String combineUrl = InnerConfig.config().getHostUrl() + REQ_TOKEN_COMBINE;
        PushkitUtil.log().d("start to combineToken: " + channel.toString());

        RequestBody body = createRequestBody(channel);
        final Request request = //
                PushHttpWrapper.newRequestBuilder().url(combineUrl).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        String country = null;
        String lang = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // The token cache is cleared once the call returns, and again in the catch block, so
            // it is cleared whether the request succeeds or throws.
            MeituPushControl.instance().clearTokenCache();
            if (response.body() != null) {
                responseData = response.body().string();
                PushkitUtil.log().d("combine response = " + responseData);
            }

            // An empty or missing body leaves code at 0 and is handled as a failed combine.
            int code = 0;
            if (!TextUtils.isEmpty(responseData)) {
                JSONObject jsonObj = new JSONObject(responseData);
                code = jsonObj.optInt("code");
            }
            if (code == 1) {
                //请求成功
                bindToken = tokenInfo.deviceToken;
                bindChannel = tokenInfo.pushChannel.getPushChannelId();

                // The old entries must be read before setTokenInfo overwrites them. Otherwise
                // checkTokenChangedListener would compare the new tokens with themselves and never
                // fire.
                TokenInfo oldTokenInfo = InnerConfig.config().getTokenInfo(tokenInfo.pushChannel.getPushChannelId());
                TokenInfo oldManuInfo = InnerConfig.config().getTokenInfo(tokenInfoManu.pushChannel.getPushChannelId());

                PushkitUtil.log().d("combine token success ");
                long curTime = System.currentTimeMillis();

                InnerConfig.config().setTokenInfo(tokenInfo);
                InnerConfig.config().setTokenInfo(tokenInfoManu);

                // On success both tokens are stored, the pending token is cleared, the bind time
                // is stamped and the reupload flag is reset.
                InnerConfig.config().clearPendingTokenInfo();

                InnerConfig.config().setBindTokenLastTime(curTime);
                InnerConfig.config().setReuploadFlag(false);

                // The combine form already carried these aliases, so a success also counts as an
                // alias bind. It stops the separate rebind and is reported as an alias bind
                // success below.
                if (!TextUtils.isEmpty(aliasJson)) {
                    InnerConfig.config().setRebindAliasFlag(false);//停止重复绑定aliases
                }

                // Language and country are read from the response by PushInterceptor and passed to
                // the combine notification. They stay null when the combine fails.
                lang = PushInterceptor.getLang(response);
                country = PushInterceptor.getCountry(response);
                bindSuccess = true;

                MeituPushControl.instance().notifyFindAndClearOldMTPushToken(tokenInfo);

                checkTokenChangedListener(tokenInfo, oldTokenInfo, tokenInfoManu, oldManuInfo);
            } else {
                PushkitUtil.log().d("bind token failed ");
                // Any other code marks the tokens for reupload, so the next upload or combine
                // sends changed=1.
                InnerConfig.config().setReuploadFlag(true);//重新上传
            }
            // Reported for both success and failure. The error message argument is null here; in
            // the catch block it carries the throwable's message.
            PushkitUtil.notifyCombineToken(context, code == 1, tokenInfo.deviceToken,
                    tokenInfo.pushChannel.getPushChannelId(), tokenInfoManu.deviceToken,
                    tokenInfoManu.pushChannel.getPushChannelId(), lang, country, null);
            if (code == 1 && !TextUtils.isEmpty(aliasJson)) {
                PushkitUtil.sendBindAlias2Pushkit(context, true, bindToken, bindChannel, bindUid, bindGid, null);
            }
        } catch (Throwable throwable) {
            // Any throwable ends here as a failed combine with the reupload flag set. This covers
            // a network failure, a body read error and a JSON parse error.
            PushkitUtil.log().e("combindToken errors ", throwable);
            MeituPushControl.instance().clearTokenCache();
            InnerConfig.config().setReuploadFlag(true);//重新上传
            PushkitUtil.notifyCombineToken(context, false, tokenInfo.deviceToken,
                    tokenInfo.pushChannel.getPushChannelId(), tokenInfoManu.deviceToken,
                    tokenInfoManu.pushChannel.getPushChannelId(), lang, country, throwable.getMessage());
        }
        return bindSuccess;
    }

    /**
     * Tells the pushkit listener when tokens changed, using TokenInfo.isDiff against the values
     * stored before the update. With a manufacturer token, the six-argument callback fires when
     * either token differs and reports both. Without one, only the main token is compared. A
     * missing old token is reported as an empty string; for example, a first registration reports
     * "" as the old token and then the new one.
     */
    private static void checkTokenChangedListener(TokenInfo tokenInfo, TokenInfo oldTokenInfo, TokenInfo tokenInfoManu,
            TokenInfo oldManuInfo) {
        if (tokenInfo == null) {
            return;
        }

        PushkitListener listener = MeituPushControl.instance().pushkitListener();

        boolean isMainTokenChanged = TokenInfo.isDiff(oldTokenInfo, tokenInfo);
        if (tokenInfoManu != null) {
            boolean isManuTokenChanged = TokenInfo.isDiff(oldManuInfo, tokenInfoManu);
            if (isMainTokenChanged || isManuTokenChanged) {
                listener.pushkitTokenChanged(tokenInfo.pushChannel.name(), oldTokenInfo == null ? "" : oldTokenInfo.deviceToken, tokenInfo.deviceToken, //
                        tokenInfoManu.pushChannel.name(), oldManuInfo == null ? "" : oldManuInfo.deviceToken, tokenInfoManu.deviceToken);
            }
        } else {
            if (isMainTokenChanged) {
                listener.pushkitTokenChanged(tokenInfo.pushChannel.name(), oldTokenInfo == null ? "" : oldTokenInfo.deviceToken, tokenInfo.deviceToken);
            }
        }
    }

    /**
     * The blocking single-channel counterpart of requestCombineTokenImpl. It sends one token with
     * the silent value, the changed flag, the last bind time, the aliases and the notification
     * importance, and returns true only for a code 1 reply. tokenInfo must be non-null because its
     * fields are read right away.
     */
    public static boolean requestUploadTokenImpl(TokenInfo tokenInfo) {

        final Context context = MeituPush.getContext();
        boolean bindSuccess = false;
        String bindToken = null;
        int bindChannel = 0;
        String responseData = null;
        Response response = null;
        String country = null;
        String lang = null;

        Map<String, String> channel = new HashMap<>(15);

        final long uid = InnerConfig.config().getUid();
        final String gid = InnerConfig.config().getGID();
        final int silent = OSUtil.getSilent(context);
        final int changed = InnerConfig.config().isReuploadFlag() ? 1 : 0;
        final long lastReqTime = InnerConfig.config().getBindTokenLastTime();

        channel.put("device_token", tokenInfo.deviceToken);
        channel.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        channel.put("silent", String.valueOf(silent));
        channel.put("changed", Integer.toString(changed));
        channel.put("last_request_time", Long.toString(lastReqTime));
        String aliasJson = PushkitUtil.getAliasJson(uid, gid);
        if (!TextUtils.isEmpty(aliasJson)) {
            channel.put("aliases", aliasJson);
        }

        String notificationImportance = getNotificationImportance(context);
        if (!TextUtils.isEmpty(notificationImportance)) {
            channel.put("switch_info", notificationImportance);
        }

        // The combine switch is set by requestPushChannelImpl from the strategy reply. While it is
        // on, the trace messages from TracePool are attached as combine_failure and also printed
        // to logcat. Errors here are only printed, so the upload still goes out.
        if (ServerField.sServerCombine) {
            try {
                String msgs = TracePool.getMessagesWithoutEnter();
                channel.put("combine_failure", msgs);
                TracePool.print2Logcat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String url = InnerConfig.config().getHostUrl() + REQ_TOKEN_UPLOAD;
        PushkitUtil.log().d("start to uploadToken: " + channel);

        RequestBody body = createRequestBody(channel);
        final Request request = //
                PushHttpWrapper.newRequestBuilder().url(url).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        try {
            response = okHttpClient.newCall(request).execute();
            // The token cache is cleared here after the call returns and again in the catch block,
            // so it is cleared whichever way the upload ends.
            MeituPushControl.instance().clearTokenCache();
            if (response.body() != null) {
                responseData = response.body().string();
                PushkitUtil.log().d("upload response = " + responseData);
            }

            int code = 0;
            if (!TextUtils.isEmpty(responseData)) {
                JSONObject jsonObj = new JSONObject(responseData);
                code = jsonObj.optInt("code");
            }

            // Same success steps as the combine path, for one token only. The manufacturer
            // arguments to the change listener are null, so only the main token is compared.
            if (code == 1) {
                bindToken = tokenInfo.deviceToken;
                bindChannel = tokenInfo.pushChannel.getPushChannelId();

                // Read before the new token is stored, so the change listener sees the previous
                // value.
                TokenInfo oldTokenInfo = InnerConfig.config().getTokenInfo(tokenInfo.pushChannel.getPushChannelId());
                PushkitUtil.log().d("bind token success ");
                long curTime = System.currentTimeMillis();
                InnerConfig.config().setTokenInfo(tokenInfo);
                InnerConfig.config().clearPendingTokenInfo();
                InnerConfig.config().setBindTokenLastTime(curTime);
                InnerConfig.config().setReuploadFlag(false);

                // The upload carried the aliases, so success also stops the separate alias rebind
                // and is reported as an alias bind below.
                if (!TextUtils.isEmpty(aliasJson)) {
                    InnerConfig.config().setRebindAliasFlag(false);//停止重复绑定aliases
                }
                lang = PushInterceptor.getLang(response);
                country = PushInterceptor.getCountry(response);
                bindSuccess = true;

                MeituPushControl.instance().notifyFindAndClearOldMTPushToken(tokenInfo);

                checkTokenChangedListener(tokenInfo, oldTokenInfo, null, null);
            } else {
                PushkitUtil.log().d("bind token failed ");
                // A non-1 code, including the 0 left by an empty body, marks the token for
                // reupload with changed=1 next time.
                InnerConfig.config().setReuploadFlag(true);//重新上传
            }

            PushkitUtil.notifyUploadToken(context, code == 1, tokenInfo.deviceToken, //
                    tokenInfo.pushChannel.getPushChannelId(), lang, country, null);
            if (code == 1 && !TextUtils.isEmpty(aliasJson)) {
                PushkitUtil.sendBindAlias2Pushkit(context, true, bindToken, bindChannel, uid, gid, null);
            }
        } catch (Throwable throwable) {
            // A throwable from the call, the body read or the JSON parse lands here and marks the
            // token for reupload.
            PushkitUtil.log().e("uploadToken errors ", throwable);
            MeituPushControl.instance().clearTokenCache();
            InnerConfig.config().setReuploadFlag(true);//重新上传
            PushkitUtil.notifyUploadToken(context, false, tokenInfo.deviceToken, //
                    tokenInfo.pushChannel.getPushChannelId(), lang, country, throwable.getMessage());
        }

        return bindSuccess;
    }

    /**
     * Asks the server which push channel to use and blocks the calling thread until it answers. It
     * sends the current token, the client's saved channel list and device capabilities for the
     * listed channels. It returns true only when the reply parses and its code is 1.
     */
    public static boolean requestPushChannelImpl() {

        final Context context = MeituPush.getContext();

        TokenInfo tokenInfo = MeituPush.getTokenInfo();

        Map<String, String> channel = new HashMap<>(15);
        // When no token is in memory, the stored key_token_info entry is tried. If both are
        // missing, the request goes out without token fields.
        if (tokenInfo == null) {
            // 内存中没有时从缓存中获取
            tokenInfo = InnerConfig.config().getTokenInfo("key_token_info");
        }
        if (tokenInfo != null) {
            channel.put("device_token", tokenInfo.deviceToken);
            channel.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        }

        // Version values are all read up front, but each is added only for its channel below and
        // only when positive.
        int emui = OSUtil.getEmuiVersion(context);
        int hwid = OSUtil.getHWID(context);
        int miui = OSUtil.getXMSFVersion(context);

        //把保存好的自有channel列表 传给服务器
        String clientChannelsArray = InnerConfig.config().getChannelArray();
        // Each capability field below is added only when the saved channel list text contains that
        // channel's id.
        channel.put("client_channels", clientChannelsArray);
        if (clientChannelsArray.contains(Integer.toString(PushChannel.OPPO.getPushChannelId()))) {
            boolean oppo = PushkitUtil.oppoOK(context);
            channel.put("support_opush", Integer.toString(oppo ? 1 : 0));
        }

        if (clientChannelsArray.contains(Integer.toString(PushChannel.VIVO.getPushChannelId()))) {
            boolean vivo = PushkitUtil.vivoOK(context);
            channel.put("support_vpush", Integer.toString(vivo ? 1 : 0));
        }

        if (clientChannelsArray.contains(Integer.toString(PushChannel.MEI_ZU.getPushChannelId()))) {
            String flyme = OSUtil.getFlymeVersion(context);
            if (!TextUtils.isEmpty(flyme)) {
                channel.put("flyme", "" + flyme);
            }
        }

        if (clientChannelsArray.contains(Integer.toString(PushChannel.FCM.getPushChannelId()))) {
            int success = PushkitUtil.isSupportGooglePlayService(context);
            // has_gms carries the returned integer unchanged, while the other two support fields
            // are turned from booleans into 1 or 0.
            channel.put("has_gms", Integer.toString(success));
        }

        if (clientChannelsArray.contains(Integer.toString(PushChannel.XIAO_MI.getPushChannelId()))) {
            if (miui > 0) {
                channel.put("xmsf_version", "" + miui);
            }
        }

        if (clientChannelsArray.contains(Integer.toString(PushChannel.HUA_WEI.getPushChannelId()))) {
            if (emui > 0) {
                channel.put("emui_api_level", "" + emui);
            }
            if (hwid > 0) {
                channel.put("hwid_version", "" + hwid);
            }
        }

        // Example: neither forbidden gives "[1,2]", only 1 forbidden gives "[2]", and only 2
        // forbidden gives "[1]". When both are forbidden the text would be "[]" and the field is
        // not sent at all.
        final boolean cannotWakeAlive = InnerConfig.config().isForbidWakeOtherApp(2);
        final boolean cannotWakeMT = InnerConfig.config().isForbidWakeOtherApp(1);
        final String wake = "[" +
                (cannotWakeMT ? "" : Integer.toString(1)) +
                ((!cannotWakeAlive && !cannotWakeMT) ? "," : "") +
                (cannotWakeAlive ? "" : Integer.toString(2)) +
                "]";
        if (!cannotWakeAlive || !cannotWakeMT) {//如果有一个没有禁止才上传
            channel.put("support_wake", wake);
        }

        PushkitUtil.log().d("reqStrategy Param=" + channel.toString());

        String pushkitAppID = PushkitUtil.getPushkitAppID(context);
        // This request goes to the base URL plus the pushkit app id, not to the host URL that the
        // reply below may overwrite.
        String url = InnerConfig.config().getBaseUrl() + pushkitAppID + "/" + REQ_STRATEGY;
        RequestBody body = createRequestBody(channel);
        final Request request = //
                PushHttpWrapper.newRequestBuilder().url(url).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        Response response;
        String respStrategy = null;
        boolean success = false;
        try {
            response = okHttpClient.newCall(request).execute();
            PushChannel pushChannelOK = PushChannel.NONE;
            respStrategy = response.body().string();
            // A body that Gson cannot map, or an empty body that yields no bean, throws here and
            // ends in the catch block as a failure.
            StrategyBean bean = new Gson().fromJson(respStrategy, StrategyBean.class);
            int code = bean.code;
            // javabean解析
            int pushChannelId = 0;
            int[] channels = bean.channels;
            if (channels != null && channels.length > 0) {
                // Only the first listed channel is used. With no list, the id stays 0 and is still
                // looked up through PushChannel.getPushChannel.
                pushChannelId = channels[0];
            }
            boolean combine = bean.combine;

            // Stored before the code check, so the combine switch read by requestUploadTokenImpl
            // follows every parsed reply, even one whose code is not 1.
            ServerField.sServerCombine = combine;

            String host = bean.host;
            PushkitUtil.log().d("respStrategy    :    code=" + code + " channelId=" + pushChannelId + " combine=" + combine + " host=" + host);
            if (code == 1) {
                success = true;
                // URLUtil.isNetworkUrl accepts only http and https URLs, so an empty or malformed
                // host keeps the current one.
                if (URLUtil.isNetworkUrl(host)) {
                    InnerConfig.config().setHostUrl(host);
                }
                PushChannel[] result = null;
                PushChannel pushChannel = PushChannel.getPushChannel(pushChannelId);
                // Combined mode switches to MT_PUSH plus the chosen channel and stores the
                // combined channel id. Single mode switches to the chosen channel alone and stores
                // the single channel id.
                if (combine) {
                    InnerConfig.config().setCombineChannelId(pushChannelId);
                    //合并
                    result = new PushChannel[]{PushChannel.MT_PUSH, pushChannel};
                } else {
                    InnerConfig.config().setSingleChannelId(pushChannelId);
                    result = new PushChannel[]{pushChannel};
                }
                MeituPushControl.instance().switchPushChannel(result);//强制单通道或合并通道

                // Uses the stored application context. isInGDPR treats an exception as being in
                // GDPR, so on error jiGuangInit is skipped; outside GDPR it runs only when the
                // config enables it.
                if (!isInGDPR(PushkitConst.applicationContext)) {
                    //初始化极光
                    if (InnerConfig.config().isUseJPush()) {
                        MeituPushControl.instance().jiGuangInit();
                    }
                } else {
                    PushkitUtil.log().d("isGDPR forbid jpush.wake");
                }
            }
        } catch (Throwable throwable) {
            success = false;
            PushkitUtil.log().e("respStrategy=" + respStrategy);
            PushkitUtil.log().e("respStrategy errors", throwable);
        }

        return success;
    }

    /**
     * Turns a raw payload JSON string into a PushInfo, and keeps the whole string unchanged in
     * payload. It returns null when the string is empty, when the sdk_uri scheme is not mtpushsdk,
     * for a dry run, or when parsing fails. Missing string fields become empty strings through
     * optString, and a missing expire becomes 0.
     */
    public static PushInfo parsePushInfo(String contentToParse) {
        if (TextUtils.isEmpty(contentToParse)) {
            PushkitUtil.log().w("parsePushInfo but contentToParse is empty");
            return null;
        }
        PushInfo pushInfo = null;
        try {
            pushInfo = new PushInfo();
            JSONObject jsonObj = new JSONObject(contentToParse);

            pushInfo.payload = contentToParse;
            Uri uri;
            uri = Uri.parse(jsonObj.optString("sdk_uri"));

            String scheme = uri.getScheme();
            // A payload without sdk_uri parses to an empty Uri with a null scheme and is rejected
            // here.
            if (!"mtpushsdk".equals(scheme)) {
                return null;
            }

            pushInfo.taskType = uri.getQueryParameter("task_type");

            pushInfo.id = jsonObj.optString("id");

            // Example: an sdk_uri with dryrun=1 only reports a receipt with a null PushInfo and
            // returns null, so nothing is shown. A non-numeric dryrun throws
            // NumberFormatException, and the catch returns null.
            String dryRun = uri.getQueryParameter("dryrun");
            if (!TextUtils.isEmpty(dryRun)) {
                int parseInt = Integer.parseInt(dryRun);
                if (1 == parseInt) {
                    PushkitUtil.log().d("dryrun for testing msg arrival rate");
                    MeituPushControl.instance().notifyMsgReceived(null);
                    return null;
                }
            }

            pushInfo.sdk_uri = jsonObj.optString("sdk_uri");

            pushInfo.title = jsonObj.optString("title");
            pushInfo.desc = jsonObj.optString("desc");
            pushInfo.uri = jsonObj.optString("uri");
            pushInfo.url = jsonObj.optString("url");
            pushInfo.sound = jsonObj.optString("sound");
            pushInfo.attachment = jsonObj.optString("attachment");
            pushInfo.bigPicture = jsonObj.optString("big_picture_url");

            pushInfo.extra = jsonObj.optString("extra");

            pushInfo.expire = jsonObj.optLong("expire");
            pushInfo.pkg = jsonObj.optString("pkg");
            pushInfo.scheme = jsonObj.optString("scheme");
            pushInfo.channelId = jsonObj.optString("channel_id");

            // popInfo is attached only when a pop object exists; otherwise pushInfo.popInfo keeps
            // its default value.
            PopInfo popInfo = new PopInfo();
            JSONObject jsonObjPop = jsonObj.optJSONObject("pop");
            if (jsonObjPop != null) {
                popInfo.title = jsonObjPop.optString("title");
                popInfo.desc = jsonObjPop.optString("desc");
                JSONArray array = jsonObjPop.optJSONArray("buttons");
                if (array != null) {
                    popInfo.buttons = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        Object opt = array.opt(i);
                        // Each button must be a JSON string. A number or an object fails the cast,
                        // and the catch discards the whole PushInfo.
                        popInfo.buttons[i] = (String) opt;
                    }
                }
                pushInfo.popInfo = popInfo;
            }

        } catch (Exception e) {
            PushkitUtil.log().e("parsePushInfo [" + contentToParse + "]", e);
            pushInfo = null;
        }
        return pushInfo;
    }

    /**
     * 消息收到回调
     */
    public static void requestMsgReceivedAck(PushInfo pushInfo) {
        // Posts a received acknowledgement for a parsed push without waiting; the reply is only
        // logged. A task id of "0" or a missing current token skips the ack. task_type comes from
        // the sdk_uri query and can be null, in which case createRequestBody leaves it out.
        // last_bind is sent only once a bind time has been stored.
        final Context context = MeituPush.getContext();
        String taskId = pushInfo.id;
        String taskType = pushInfo.taskType;
        String sdkUri = pushInfo.sdk_uri;
        if ("0".equals(taskId)) {
            return;
        }
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        Map<String, String> channel = new HashMap<>(15);
        channel.put("task_id", taskId);
        channel.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdkUri)) {
            channel.put("sdk_uri", sdkUri);
        }

        channel.put("uid", Long.toString(InnerConfig.config().getUid()));

        channel.put("device_token", tokenInfo.deviceToken);
        channel.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        long lastBindTime = InnerConfig.config().getBindTokenLastTime();
        if (lastBindTime != 0) {
            channel.put("last_bind", Long.toString(lastBindTime));
        }

        String pushkitAppID = PushkitUtil.getPushkitAppID(context);
        // The pushkit app id becomes a path segment between the host URL and the ack path.
        String url = InnerConfig.config().getHostUrl() + pushkitAppID + "/" + REQ_MSG_RECEIVE;

        RequestBody body = createRequestBody(channel);

        PushkitUtil.log().d("reqMsgReceivedAck " + channel.toString());

        Request request = PushHttpWrapper.newRequestBuilder().url(url).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("requestMsgReceivedAck failure.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the whole body with string() also closes the response.
                PushkitUtil.log().d("requestMsgReceivedAck response = " + response.body().string());
            }
        });
    }

    /**
     * Asks the server to drop old device tokens, which are sent as a JSON string array in
     * clear_device_tokens along with the current token. A null or empty list, a missing
     * application context or a missing current token skips the call. Only a code 1 reply removes
     * those tokens from external storage through OSUtil.deleteTokenAtSDCard; network and parse
     * failures are only logged.
     */
    public static void requestClearTokens(final List<String> listOldTokens) {
        if (listOldTokens == null || listOldTokens.size() == 0) {
            return;
        }

        if (PushkitConst.applicationContext == null) {
            return;
        }
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }

        String deleteTokens = new Gson().toJson(listOldTokens);

        Map<String, String> channel = new HashMap<>(15);
        channel.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        channel.put("device_token", tokenInfo.deviceToken);
        channel.put("clear_device_tokens", deleteTokens);

        String url = InnerConfig.config().getHostUrl() + REQ_TOKEN_CLEAR;

        RequestBody body = createRequestBody(channel);

        PushkitUtil.log().d("reqTokenClear " + channel);

        Request request = PushHttpWrapper.newRequestBuilder().url(url).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("reqTokenClear failure", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String resp = null;
                try {
                    resp = response.body().string();
                    PushkitUtil.log().d("reqTokenClear response=" + resp);
                    int code = 0;
                    // An empty or non-JSON body throws here and is logged by the catch, so the
                    // stored tokens are not deleted.
                    JSONObject jsonObj = new JSONObject(resp);
                    code = jsonObj.optInt("code");
                    if (code == 1) {
                        PushkitUtil.log().d("reqTokenClear done");
                        OSUtil.deleteTokenAtSDCard(PushkitConst.applicationContext, listOldTokens);
                    }
                } catch (Exception e) {
                    PushkitUtil.log().e("reqTokenClear failure2", e);
                }
            }
        });
    }

    /**
     * Reports a notification click without waiting for the reply. Unlike the received ack, it
     * looks up the token stored for the given channel id, so the device_token sent belongs to the
     * channel id sent. device_token is left out when that channel has no stored token, and an
     * empty or "0" task id skips the report.
     */
    public static void requestMsgClicked(PushInfo pushInfo, PushChannel pushChannel) {
        Context context = MeituPush.getContext();
        int channelId = pushChannel.getPushChannelId();
        String taskId = pushInfo.id;
        String taskType = pushInfo.taskType;
        String sdkUri = pushInfo.sdk_uri;
        if (TextUtils.isEmpty(taskId) || "0".equals(taskId)) {
            return;
        }
        String deviceToken = null;
        TokenInfo tokenInfo = InnerConfig.config().getTokenInfo(channelId);
        if (tokenInfo != null) {
            deviceToken = tokenInfo.deviceToken;
        }

        Map<String, String> channel = new HashMap<>(15);
        channel.put("task_id", taskId);
        channel.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdkUri)) {
            channel.put("sdk_uri", sdkUri);
        }
        channel.put("uid", Long.toString(InnerConfig.config().getUid()));
        if (!TextUtils.isEmpty(deviceToken)) {
            channel.put("device_token", deviceToken);
        }
        channel.put("channel", String.valueOf(channelId));

        String pushkitAppID = PushkitUtil.getPushkitAppID(context);
        String url = InnerConfig.config().getHostUrl() + pushkitAppID + "/" + REQ_MSG_CLICK;

        RequestBody body = createRequestBody(channel);

        PushkitUtil.log().d("reqMsgClickedAck " + channel.toString());
        Request request = PushHttpWrapper.newRequestBuilder().url(url).post(body).build();
        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("requestMsgClicked error.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                PushkitUtil.log().d("requestMsgClicked response = " + response.body().string());
            }
        });
    }

    /**
     * Reports the packages that woke this app, merging pkgName into the stored list and removing
     * duplicates through a HashSet, so their order in the JSON is not fixed. It requires a current
     * token and queues the request. A code 1 reply resets the stored list to an empty string and
     * stamps the self wake time when the JSON text contains this app's package name.
     */
    public static void doBeenWakeCount(String pkgName) {
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }

        MeituPush.getContext();

        List<String> beenWakeSuccessPackages = InnerConfig.config().getBeenWakeSuccessPackages();
        // Example: stored ["a","a"] plus "b" becomes the set {a, b} and is sent as a two-element
        // JSON array.
        beenWakeSuccessPackages.add(pkgName);

        Set<String> beenWakeSuccessPackagesSet = new HashSet<>(beenWakeSuccessPackages);
        final List<String> list = new LinkedList<>(beenWakeSuccessPackagesSet);
        if (list.size() == 0) {
            PushkitUtil.log().d("doBeenWakeCount return. list is empty");
            return;
        }

        // The TypeToken gives Gson the List<String> type, so the list is written as a JSON string
        // array.
        final String pkgSuccess = new Gson().toJson(list, new TypeToken<List<String>>() {
        }.getType());

        Map<String, String> channel = new HashMap<>(15);
        if (list.size() > 0) {
            channel.put("pkgs_success", pkgSuccess);
        }

        // Aliases from the current uid and gid go along when there are any.
        String aliasJson = PushkitUtil.getAliasJson(InnerConfig.config().getUid(), InnerConfig.config().getGID());
        if (!TextUtils.isEmpty(aliasJson)) {
            channel.put("aliases", aliasJson);
        }
        channel.put("device_token", tokenInfo.deviceToken);
        channel.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        String url = InnerConfig.config().getHostUrl() + REQ_STATS_WAKED;
        PushkitUtil.log().d("start to upload beenWake: " + channel.toString());

        RequestBody body = createRequestBody(channel);

        final Request request = PushHttpWrapper.newRequestBuilder().url(url).post(body).build();

        OkHttpClient okHttpClient = MeituPushControl.instance().okHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("upload beenWake1", e);
                // On a network failure the JSON just built is stored again, so the same packages
                // are sent with the next call.
                InnerConfig.config().setBeenWakeSuccessPackages(pkgSuccess);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = null;
                int code = 0;
                try {
                    data = response.body().string();
                    PushkitUtil.log().d("beenWake response=" + data);
                    JSONObject jsonObj = new JSONObject(data);
                    code = jsonObj.optInt("code");
                } catch (Exception e) {
                    PushkitUtil.log().e("upload beenWake2", e);
                }

                // Defaults to the uploaded JSON, so anything short of code 1, including an
                // unreadable body, keeps the list for the next call.
                String pkgSuccessLast = pkgSuccess;
                if (code == 1) {//上传成功
                    pkgSuccessLast = "";
                    //还需要处理有关自身的唤醒的一些逻辑
                    String pkgName = PushkitConst.applicationContext.getPackageName();
                    if (pkgSuccess.contains(pkgName)) {
                        InnerConfig.config().setSelfWakeTime(System.currentTimeMillis());
                    }
                }
                InnerConfig.config().setBeenWakeSuccessPackages(pkgSuccessLast);
            }
        });
    }

    //MeiOS的appId取系统属性中的版本号，其余取应用版本号
    public static String fixVersionNameByAppId(Context context, String appId) {

        // Returns the cached value when there is one. An empty result is never cached, so an unset
        // system property is read again on the next call. For the special app id the named build
        // property is read, giving "" when it is unset. Any other non-empty id uses the app's
        // version name. An empty or null id returns "unknown" without caching it.
        if (!TextUtils.isEmpty(versionNameByAppId)) {
            return versionNameByAppId;
        }

        if (MEIOS_PUSH_APP_ID.equalsIgnoreCase(appId)) {
            versionNameByAppId = SystemProperties.get("ro.build.version.meios", "");
            return versionNameByAppId;
        }


        if(!TextUtils.isEmpty(appId)){
            versionNameByAppId = PushkitUtil.getVersionName(context);
            return versionNameByAppId;
        }

        return "unknown";
    }

    /**
     * Any throwable from GDPRManager, such as a missing class, is treated as being in GDPR, so
     * callers take the restrictive path.
     */
    public static boolean isInGDPR(Context context) {
        boolean isInGdpr = false;
        try {
            isInGdpr = GDPRManager.isInGDPR(context.getApplicationContext());
        } catch (Throwable throwable) {
            PushkitUtil.log().e("isInGDPR() throw Exception. Maybe miss Apm");
            isInGdpr = true;//出现异常时按GDPR处理
        }
        return isInGdpr;
    }

    /**
     * Returns a JSON array with the id and importance of each notification channel this app has
     * created, for example [{"id":"news","importance":3}], where 3 is IMPORTANCE_DEFAULT. It
     * returns null below API 26, when the manager is unavailable, when there are no channels, or
     * on any exception. The upload and combine calls then leave switch_info out.
     */
    public static String getNotificationImportance(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager == null)
                    return null;
                List<NotificationChannel> channels = manager.getNotificationChannels();
                if (channels != null && !channels.isEmpty()) {
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < channels.size(); i++) {
                        JSONObject jo = new JSONObject();
                        jo.put("id", channels.get(i).getId());
                        jo.put("importance", channels.get(i).getImportance());
                        ja.put(jo);
                    }
                    return ja.toString();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
