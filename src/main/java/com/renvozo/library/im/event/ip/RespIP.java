/*
 * Result of a ReqIP, where each Pair in listIpPort holds an IP and a port as strings. Replies
 * built by ReqIP.newIMResp leave the list null.
 */
package com.renvozo.library.im.event.ip;

import android.util.Pair;

import com.renvozo.library.im.event.IMResp;

import java.util.List;

/**
 * 获取IP结果
 */
public class RespIP extends IMResp<ReqIP> {
    public final List<Pair<String, String>> listIpPort;

    public RespIP(int code, String errMsg, List<Pair<String, String>> listIpPort, ReqIP req) {
        super(code, errMsg, req);
        this.listIpPort = listIpPort;
    }
}
