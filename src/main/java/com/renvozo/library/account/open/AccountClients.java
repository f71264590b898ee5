package com.renvozo.library.account.open;

/**
 * 目前所有客户端
 *
 */
public class AccountClients {
    /**
     * 美颜客户端
     */
    public static final String MEIYAN = "1089867608";
    /**
     * 美图秀秀客户端
     */
    public static final String XIUXIU = "1089867602";
    /**
     * 美拍客户端
     */
    public static final String MEIPAI = "1089857302";
}
