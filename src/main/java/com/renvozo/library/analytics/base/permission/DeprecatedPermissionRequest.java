package com.renvozo.library.analytics.base.permission;

import android.content.Context;

import java.util.ArrayList;

/**
 * 无功能的权限请求实现
 */
@Deprecated
public class DeprecatedPermissionRequest implements PermissionRequest {

    public DeprecatedPermissionRequest(Context context) {
        // These lists are created and immediately discarded, so the constructor has no effect.
        new ArrayList<>();
        new ArrayList<>();
    }

}
