/*
 * Stand-in for the Huawei account kit (Huawei's own repository, not served): builder of the
 * sign-in scopes.
 */
package com.huawei.hms.support.hwid.request;

import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdAuthParamsHelper {
    private final Set<String> scopes = new LinkedHashSet<>();

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        scopes.addAll(params.getScopes());
    }

    public HuaweiIdAuthParamsHelper setProfile() {
        scopes.add("profile");
        return this;
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        scopes.add("id_token");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        scopes.add("access_token");
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes);
    }
}
