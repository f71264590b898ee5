/*
 * Receives each message SNSLog prints, one method per level, after Android Log.
 */
package com.renvozo.libmtsns.framwork.util;

/**
 * 一般地，可重定向到其他日志库中
 *
 */
public interface IExternalLogger {
    public void v(String message);
    
    public void d(String message);

    public void i(String message);

    public void w(String message);

    public void e(String message);
}
