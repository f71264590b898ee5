/*
 * CMCC token whose toMap fills one reused map with the access code under external_token and the
 * CMCC operator name under platform.
 */
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

import java.util.HashMap;
import java.util.Map;

public class CMCCToken extends BaseToken {
    private final Map<String, String> map = new HashMap<>();

    public CMCCToken(String accessCode) {
        super(accessCode);
    }

    @Override
    public Map<String, String> toMap() {
        String accessCode = getAccessCode();
        // Clearing reuses the same instance, so a map returned earlier is overwritten by the next
        // call.
        map.clear();
        map.put("external_token", accessCode);
        map.put("platform", MobileOperator.CMCC.getOperatorName());
        return map;
    }
}
