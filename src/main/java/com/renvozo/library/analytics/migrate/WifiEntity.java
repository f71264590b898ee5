/*
 * Mutable public fields that DataEntity.toAvroBytes writes into the Wi-Fi array in this order.
 */
package com.renvozo.library.analytics.migrate;

/**
 * One Wi-Fi record of the old database: the network name, when it was seen, and its session.
 */
public class WifiEntity {
    public String sessionId;
    public String name;
    public long time;
}
