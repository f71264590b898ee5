/*
 * Request for the list of server IP and port pairs. The lookup address is kept in the static url,
 * which every instance shares. The no-argument constructor fills url from defaultUrl only while it
 * is null or empty, so an address set through the String constructor stays in place for all later
 * requests.
 */
package com.renvozo.library.im.event.ip;

import android.text.TextUtils;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;

/**
 * 获取IP
 */
public class ReqIP extends IMReq<RespIP> {
    public static final String DEBUG_HOST = "http://preroute.chat-service.example/";
    public static final String BETA_HOST = "https://betaroute.chat-service.example/";
    public static final String HOST = "https://route.chat-service.example/";
    public static String url;

    public ReqIP() {
        super(0, 0, 0L, false, 5);

        if (TextUtils.isEmpty(url))
            url = defaultUrl();
    }

    public ReqIP(String url) {
        super(0, 0, 0L, false, 5);

        ReqIP.url = url;
    }

    @Override
    public RespIP newIMResp(int code, String errMsg) {
        // Failure replies carry a null IP list.
        return new RespIP(code, errMsg, null, this);
    }

    /**
     * Picks the address for the server type returned by getServerType on the IM instance.
     */
    public static String defaultUrl() {
        return defaultUrl(IM.getInstance().getServerType());
    }

    /**
     * Maps 2 to HOST, 1 to BETA_HOST, and 0 or any other value to DEBUG_HOST, then appends
     * im_server. For example, defaultUrl(1) gives BETA_HOST followed by im_server.
     */
    public static String defaultUrl(int serverType) {
        String url;
        switch (serverType) {
            case 2:
                url = HOST;
                break;
            case 1:
                url = BETA_HOST;
                break;
            case 0:
            default:
                url = DEBUG_HOST;
                break;
        }
        return url + "im_server";
    }
}
