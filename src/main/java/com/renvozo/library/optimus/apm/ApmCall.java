package com.renvozo.library.optimus.apm;

/**
 * 本文件提供了可以执行取消操作的异步调用.
 * 类似{@link java.util.concurrent.Future}
 *
 */
public interface ApmCall {

    /**
     * 试图取消Call
     */
    void cancel();

    /**
     * @return 如果Call被成功取消，则返回true。
     */
    boolean isCanceled();
}
