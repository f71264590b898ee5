/*
 * CUCC token whose toMap fills one reused map with external_token, platform and a fixed
 * staticsPlatform value.
 */
package com.renvozo.library.account.quicklogin;

import android.text.TextUtils;

import com.renvozo.library.account.open.MobileOperator;

import java.util.HashMap;
import java.util.Map;

public class CUCCToken extends BaseToken {
    private final Map<String, String> map = new HashMap<>();

    public CUCCToken(String accessCode) {
        super(accessCode);
    }

    @Override
    public Map<String, String> toMap() {
        String accessCode = getAccessCode();
        // A null or empty access code clears the shared map and returns null, so callers must
        // handle a null result.
        if (TextUtils.isEmpty(accessCode)) {
            map.clear();
            return null;
        }
        map.put("external_token", accessCode);
        map.put("platform", MobileOperator.CUCC.getOperatorName());
        map.put("staticsPlatform", "official_cucc");
        return map;
    }
}
