/*
 * Holds the API host choices and the host currently in use, which setHostType switches at runtime;
 * the online host can be overridden through the stub.wallet.url system property, which is read
 * once when the class loads.
 */
package com.renvozo.finance.data.http.config;

import com.renvozo.finance.data.http.HostType;

public class UrlConfig {

    public static String HOST_API_ONLINE = System.getProperty("stub.wallet.url", "https://wallet.example");
    public static String HOST_API_BETA = "https://beta.wallet.example";
    public static String HOST_API_PRE = "http://pre.wallet.example";

    public static String CURRENT_API_HOST = HOST_API_ONLINE;

    /**
     * A null type throws NullPointerException from the switch.
     */
    public static void setHostType(HostType type) {
        switch (type) {
            case PRE:
                CURRENT_API_HOST = HOST_API_PRE;
                break;
            case BETA:
                CURRENT_API_HOST = HOST_API_BETA;
                break;
            case ONLINE:
                CURRENT_API_HOST = HOST_API_ONLINE;
                break;
            default:
                break;
        }
    }

}
