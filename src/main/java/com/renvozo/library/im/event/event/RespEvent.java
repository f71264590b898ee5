/*
 * Reply to a ReqEvent that holds only the code, error message and originating request inherited
 * from IMResp.
 */
package com.renvozo.library.im.event.event;

import com.renvozo.library.im.event.IMResp;

/**
 * 自定义事件响应
 */
public class RespEvent extends IMResp<ReqEvent> {
    public RespEvent(int code, String errMsg, ReqEvent req) {
        super(code, errMsg, req);
    }
}
