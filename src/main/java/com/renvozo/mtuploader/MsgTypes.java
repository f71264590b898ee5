/*
 * Integer message codes passed between upload clients and the upload service. Client-to-service
 * codes are built from offset 0 and service-to-client codes from offset 100, so the two directions
 * use separate number ranges.
 */
package com.renvozo.mtuploader;

public class MsgTypes {


    /**
     * Client codes run from 1 to 11 with 7 unused, for example FROM_CLIENT_MSG_NEW_UPLOAD = 0 + 4
     * = 4.
     */
    private static final int FROM_CLIENT_MSG_OFFSET = 0;
    /**
     * 当前客户端向 service 注册
     */
    public static final int FROM_CLIENT_MSG_REGISTER_CLIENT = FROM_CLIENT_MSG_OFFSET + 1;
    /**
     * 当前客户端解除向 service 的注册
     */
    public static final int FROM_CLIENT_MSG_UNREGISTER_CLIENT = FROM_CLIENT_MSG_OFFSET + 2;
    /**
     * 设置上传重试次数
     */
    public static final int FROM_CLIENT_MSG_SET_RETRY_COUNT = FROM_CLIENT_MSG_OFFSET + 3;
    /**
     * 添加到上传队列中
     */
    public static final int FROM_CLIENT_MSG_NEW_UPLOAD = FROM_CLIENT_MSG_OFFSET + 4;
    /**
     * 中止上传
     */
    public static final int FROM_CLIENT_MSG_STOP_UPLOAD = FROM_CLIENT_MSG_OFFSET + 5;
    /**
     * 清空上传队列
     */
    public static final int FROM_CLIENT_MSG_CLEAR_RECORD = FROM_CLIENT_MSG_OFFSET + 6;
    /**
     * 是否开启备份
     */
    public static final int FROM_CLIENT_MSG_ENABLE_BACKUP_UPLOAD = FROM_CLIENT_MSG_OFFSET + 8;
    /**
     * 配置全局配置属性
     */
    public static final int FROM_CLIENT_MSG_APPLY_GLOBAL_CONFIG= FROM_CLIENT_MSG_OFFSET + 9;

    /**
     *  业务主动关闭 Logger
     */
    public static final int FROM_CLIENT_MSG_LOGGER_ENABLE= FROM_CLIENT_MSG_OFFSET + 10;

    /**
     *  取消七牛备份上传
     */
    public static final int FROM_CLIENT_MSG_DISABLE_BACKUP_UPLOAD = FROM_CLIENT_MSG_OFFSET +11;

    /**
     * Service codes start above 100, so they can never collide with the client codes below 12. For
     * example FROM_SERVICE_MSG_PROGRESS = 100 + 3 = 103.
     */
    private static final int FROM_SERVICE_MSG_OFFSET = 100;

    /**
     * 通知客户端，获取 token 失败
     */
    public static final int FROM_SERVICE_MSG_TOKEN_FAIL = FROM_SERVICE_MSG_OFFSET + 1;
    /**
     * 通知客户端，当前开始上传
     */
    public static final int FROM_SERVICE_MSG_START_UPLOAD = FROM_SERVICE_MSG_OFFSET + 2;
    /**
     * 通知客户端，当前文件上传的进度
     */
    public static final int FROM_SERVICE_MSG_PROGRESS = FROM_SERVICE_MSG_OFFSET + 3;
    /**
     * 通知客户端，当前文件上传成功
     */
    public static final int FROM_SERVICE_MSG_UPLOAD_SUCCESS = FROM_SERVICE_MSG_OFFSET + 4;
    /**
     * 通知客户端，当前文件上传失败
     */
    public static final int FROM_SERVICE_MSG_UPLOAD_FAIL = FROM_SERVICE_MSG_OFFSET + 5;
    /**
     * 通知客户端，当前文件上传重试
     */
    public static final int FROM_SERVICE_MSG_RETRY = FROM_SERVICE_MSG_OFFSET + 6;

}
