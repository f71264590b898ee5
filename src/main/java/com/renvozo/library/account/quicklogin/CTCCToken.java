/*
 * CTCC token that also carries an optional gw_auth value. Each toMap call builds a new map with
 * platform and external_token, and adds gw_auth only when it is not null.
 */
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

import java.util.HashMap;
import java.util.Map;

public class CTCCToken extends BaseToken {
    private final String gwAuth;

    public CTCCToken(String accessCode, String gwAuth) {
        super(accessCode);
        this.gwAuth = gwAuth;
    }

    @Override
    public Map<String, String> toMap() {
        String accessCode = getAccessCode();
        Map<String, String> map = new HashMap<>();
        if (gwAuth != null) {
            map.put("gw_auth", gwAuth);
        }
        map.put("platform", MobileOperator.CTCC.getOperatorName());
        map.put("external_token", accessCode);
        return map;
    }
}
