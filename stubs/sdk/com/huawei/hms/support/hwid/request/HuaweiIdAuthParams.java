/*
 * Stand-in for the Huawei account kit (Huawei's own repository, not served): the sign-in scopes
 * asked for.
 */
package com.huawei.hms.support.hwid.request;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(Collections.singleton("openid"));

    private final Set<String> scopes;

    HuaweiIdAuthParams(Set<String> scopes) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }

    public Set<String> getScopes() {
        return scopes;
    }
}
