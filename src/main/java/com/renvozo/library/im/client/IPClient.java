/*
 * Fetches the list of IM server endpoints over HTTP. request() accepts only ReqIP; onReqIP adds
 * AppId and UserId query parameters and issues an asynchronous OkHttp GET. The JSON response is
 * parsed into host and port pairs. Both the network-failure path and the parse path end in
 * callback(), which reports to the request's listener with error code 8 when nothing usable came
 * back. Parsing also passes the certificate version and URL from the response to the work-thread
 * client.
 */
package com.renvozo.library.im.client;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResp;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.ip.ReqIP;
import com.renvozo.library.im.event.ip.RespIP;
import com.renvozo.library.im.utils.IMDoggy;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPClient extends IMClient {

    private void onReqIP(final ReqIP req) {
        IMDoggy.log().d("start to reqIp..");
        int appId = IM.getInstance().getIMEngine().getAppId();
        long userId = IM.getInstance().getIMEngine().getUserId();
        String url = ReqIP.url;
        // Each parameter is appended only if the URL lacks it and the id is positive, with '?' for
        // the first and '&' after that. For a base URL with no query, appId 5 and userId 9 give
        // base?AppId=5&UserId=9.
        if (!url.contains("AppId=") && appId > 0) {
            if (!url.contains("?")) {
                url += "?" + "AppId=" + appId;
            } else {
                url += "&" + "AppId=" + appId;
            }
        }
        if (!url.contains("UserId=") && userId > 0) {
            if (!url.contains("?")) {
                url += "?" + "UserId=" + userId;
            } else {
                url += "&" + "UserId=" + userId;
            }
        }
        IMDoggy.log().d("Req IP url : " + url);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // A new OkHttpClient is made per call, and the callbacks below run on OkHttp's own thread,
        // so listeners are reached off the main thread.
        new OkHttpClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The exception text becomes the error message under error code 8.
                        String errorMsg = e.toString();
                        RespIP resp = req.newIMResp(8, errorMsg);
                        callback(req, resp);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        List<Pair<String, String>> ipList = new LinkedList<>();
                        String respStr = null;
                        try {
                            respStr = response.body().string();
                            IMDoggy.log().d("respIP : " + respStr);
                            JSONObject jsonObject = new JSONObject(respStr);
                            // Any errcode other than 0 leaves ipList empty and falls through to
                            // the error response. A missing data object throws inside the try and
                            // ends the same way.
                            if (jsonObject.optInt("errcode") == 0) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                String certVersion = jsonData.optString("RecentCertVersion");
                                String certUrl = jsonData.optString("RecentCertUrl");
                                IM.getInstance().getWorkThreadClient().checkCertificate(certVersion, certUrl);
                                JSONArray array = jsonData.getJSONArray("im_server");
                                int len = array.length();
                                Pattern pattern = Pattern.compile(":");
                                List<String> ips = new LinkedList<>();
                                for (int i = 0; i < len; i++) {
                                    String ipInfo = array.optString(i);
                                    ipInfo = ipInfo.trim();
                                    // Entries are trimmed and de-duplicated on the whole host:port
                                    // string before splitting, so a repeated server is listed
                                    // once.
                                    if (TextUtils.isEmpty(ipInfo) || ips.contains(ipInfo)) {
                                        continue;
                                    }
                                    ips.add(ipInfo);
                                    String[] split = pattern.split(ipInfo);
                                    // Only entries that split into exactly two parts are kept, so
                                    // an entry without a port or one like host:1:2 is dropped. For
                                    // example, ' host:8000 ' becomes the pair (host, 8000).
                                    if (split == null || split.length != 2) {
                                        continue;
                                    }
                                    String ip = split[0].trim();
                                    String port = split[1].trim();
                                    if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                                        continue;
                                    }
                                    Pair<String, String> ipPort = new Pair<>(ip, port);
                                    ipList.add(ipPort);
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; any pairs collected before the
                            // exception are still returned.
                            IMDoggy.log().d("respIp", e);
                        }

                        RespIP resp;
                        // Success needs at least one pair; otherwise error 8 carries the raw body,
                        // which is null if reading the body failed.
                        if (ipList.size() > 0) {
                            resp = new RespIP(0, "", ipList, req);
                        } else {
                            resp = new RespIP(8, respStr, null, req);
                        }
                        callback(req, resp);
                    }
                });
    }

    private void callback(IMReq req, IMResp resp) {
        IMDoggy.log().d("IPClient callback " + resp.errorCode + " " + resp.errorMsg);
        // success mirrors errorCode == 0; without a listener the result is only logged.
        if (req != null && resp != null) {
            IMResponseListener listener = req.getResponseListener();
            if (listener != null) {
                boolean success = resp.errorCode == 0;
                listener.onResponse(success, req, resp);
            }
        }
    }

    @Override
    public void request(IMReq req) {
        if (req instanceof ReqIP) {
            onReqIP((ReqIP) req);
        }
    }


}
