/*
 * Holds the fixed access code an operator returned. Each operator subclass turns it into request
 * parameters through toMap.
 */
package com.renvozo.library.account.quicklogin;

import java.util.Map;

/**
 * 各运营商返回的原始token
 * 运营商需要区分
 *
 */
public abstract class BaseToken {
    private final String accessCode;

    public BaseToken(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public abstract Map<String, String> toMap();
}
