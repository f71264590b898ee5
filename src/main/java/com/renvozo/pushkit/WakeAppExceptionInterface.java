/*
 * Single-method callback taking only an int type code.
 */
package com.renvozo.pushkit;

/**
 * 唤醒其他应用失败时的回调
 */
public interface WakeAppExceptionInterface {
    void exception(int type);
}
