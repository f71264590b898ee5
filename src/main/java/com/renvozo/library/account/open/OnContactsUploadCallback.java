package com.renvozo.library.account.open;

/**
 * 上传通讯录请求结果回调
 */
public interface OnContactsUploadCallback {
    /**
     * Status codes passed to onContactsUploadComplete; the numbers are part of the callback
     * contract, so they should not be renumbered.
     */
    int SUCCESS = 0;
    int BUSY = 1;
    int BOOK_EMPTY = 2;
    int PERMISSION_DENY = 3;
    int ONLINE_SWITCH_CLOSED = 4;
    int UPLOAD_FAILED = 5;

    /**
     * 上传通讯录完成
     *
     * @param status 状态 {@link #SUCCESS} 成功；{@link #BUSY} 上传任务繁忙；
     *               {@link #BOOK_EMPTY} 通讯录为空；{@link #PERMISSION_DENY} 无权限；
     *               {@link #ONLINE_SWITCH_CLOSED} 在线开关关闭；{@link #UPLOAD_FAILED} 上传失败
     */
    void onContactsUploadComplete(int status);
}
