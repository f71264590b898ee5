package com.renvozo.library.analytics.base.permission;

public interface PermissionRequest {
}
