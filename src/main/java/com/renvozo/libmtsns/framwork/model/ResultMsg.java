/*
 * Pairs an integer result code with a user-facing message string. Zero means success and every
 * other predefined code is negative. getMsg builds an instance from a code by looking up a
 * localized string through the given Context's resources. Four signal codes (image path empty, SSO
 * post, show dialog and dismiss dialog) get an empty message. Any code without its own case falls
 * back to the generic unknown-error text. The setters let a caller change the code or message
 * after construction, independently of each other.
 */
package com.renvozo.libmtsns.framwork.model;

import android.content.Context;

import com.renvozo.libmtsns.R;

/**
 * 结果消息
 */
public class ResultMsg {


    /** 返回消息 **/
    private String resultStr;

    /** 错误码 **/
    private int resultCode;

    /** 成功 */
    public static final int RESULT_OK = 0;

    /** 开始请求 */
    public static final int RESULT_START = -1001;

    /** 需要重新登录 */
    public static final int RESULT_RELOGIN = -1002;
    /** 需要先登录 */
    public static final int RESULT_LOGIN_FIRST = -1003;
    /** 错误的参数 */
    public static final int RESULT_ERROR_PARAMS = -1004;
    /** 错误的网络 */
    public static final int RESULT_ERROR_NETWORK = -1005;
    /** 未知错误 */
    public static final int RESULT_UNKNOW = -1006;
    /** 连接服务器超时 */
    public static final int RESULT_CONNEFCT_SERVER_TIMEOUT = -1007;
    /** 用户取消 */
    public static final int RESULT_USER_CANCEL = -1008;
    /** 显示Dialog */
    public static final int RESULT_SHOW_PROGRESS_DIALOG = -1009;
    /** 关闭Dialog */
    public static final int RESULT_DISMISS_PROGRESS_DIALOG = -1010;
    /** 失败 */
    public static final int RESULT_FIALED = -1011;
    /** SSO登录 */
    public static final int RESULT_SSO_POST = -1012;
    /** 图片路径为空. */
    public static final int RESULT_IMAGEURL_EMPTY = -1030;

    /**
     * Yields code 0, which equals RESULT_OK, with a null message, whereas getMsg never leaves the
     * message null.
     */
    public ResultMsg() {
        this(0, null);
    }

    public ResultMsg(int resultCode, String resultStr) {
        this.resultCode = resultCode;
        this.resultStr = resultStr;
    }

    /**
     * @return the resultStr
     */
    public String getResultStr() {
        return resultStr;
    }

    /**
     * @param resultStr
     *            the resultStr to set
     */
    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    /**
     * @return the resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @param resultCode
     *            the resultCode to set
     */
    public void setResultCode(int resultCode) {

        this.resultCode = resultCode;
    }

    /**
     * 返回错误码对象
     * 
     * @param resultCode
     *            错误码
     */
    public static ResultMsg getMsg(Context context, int resultCode) {
        // Stays empty only for the four signal codes below; each other branch overwrites it. The
        // context must be non-null for every other code, since getString is called on it.
        String resultStr = "";
        switch (resultCode) {
            // These four cases fall through to the same break, so their message keeps the empty
            // string.
            case RESULT_IMAGEURL_EMPTY:
            case RESULT_SSO_POST:
            case RESULT_SHOW_PROGRESS_DIALOG:
            case RESULT_DISMISS_PROGRESS_DIALOG:
                break;
            case RESULT_OK:
                resultStr = context.getString(R.string.share_success);
                break;
            case RESULT_FIALED:
                resultStr = context.getString(R.string.share_fail);
                break;
            case RESULT_USER_CANCEL:
                resultStr = context.getString(R.string.share_cancel);
                break;
            case RESULT_ERROR_NETWORK:
                resultStr = context.getString(R.string.share_imageurl_can_not_empty);
                break;
            case RESULT_ERROR_PARAMS:
                resultStr = context.getString(R.string.share_error_params);
                break;
            case RESULT_LOGIN_FIRST:
                resultStr = context.getString(R.string.login_first);
                break;
            case RESULT_RELOGIN:
                resultStr = context.getString(R.string.login_again);
                break;
            // Catches every code without a case of its own, including RESULT_START, RESULT_UNKNOW
            // and RESULT_CONNEFCT_SERVER_TIMEOUT. For example, -1007 gets the unknown-error text.
            default:
                resultStr = context.getString(R.string.share_error_unknow);
                break;
        }

        return new ResultMsg(resultCode, resultStr);
    }

}
