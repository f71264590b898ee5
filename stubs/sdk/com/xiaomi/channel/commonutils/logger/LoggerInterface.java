/*
 * Stand-in for the Xiaomi MiPush SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
