/*
 * Static helpers that answer two questions: whether a network request may run, and whether a
 * runtime permission is granted. The network checks stop at the first failure, in this order: the
 * main process (first helper only), the NETWORK switcher, then connectivity. Each refusal is
 * logged under the caller's tag. Permission checks go through a process-wide cache that stores
 * only granted permissions, and clearCache empties it. The with methods return a request object
 * that does nothing.
 */
package com.renvozo.library.analytics.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.DeviceUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 动态权限请求工具类
 */
public class AndPermissionClient {

    private AndPermissionClient() {
    }

    /**
     * Holds only permissions already seen as granted, shared by all callers in the process. A
     * denied permission is asked of the context again on every call.
     */
    private static Set<String> grantedPermissions = new HashSet<>(4);

    /**
     * 用于判断当前是否允许网络请求
     * 1. 当前是否为主进程
     * 2. 当前配置项是否允许网络
     * 3. 当前网络是否畅通
     *
     * @param teemoConfig 当前的配置项
     * @param tag         当前判断TAG，用于Log输出
     * @return 是否允许该网络操作
     */
    public static boolean allowRequestWithMainNetwork(final TeemoConfig teemoConfig, final String tag) {
        // The process test runs before the switcher and connectivity checks, so a non-main process
        // is refused without touching the network state.
        if (!teemoConfig.isInMainProcess()) {
            BaseLog.d(tag, "Cancel refresh current isn't main process.");
            return false;
        }

        return allowRequestWithNetwork(teemoConfig, tag);
    }

    /**
     * 用于判断当前是否允许网络请求
     * 1. 当前配置项是否允许网络
     * 2. 当前网络是否畅通
     *
     * @param teemoConfig 当前的配置项
     * @param tag         当前判断TAG，用于Log输出
     * @return 是否允许该网络操作
     */
    public static boolean allowRequestWithNetwork(final TeemoConfig teemoConfig, final String tag) {
        if (!teemoConfig.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.d(tag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }

        if (DeviceUtil.NetworkUtil.isNetworkEnable(teemoConfig.getContext())) {
            return true;
        } else {
            BaseLog.d(tag, "Cancel refresh current miss network.");
            return false;
        }
    }

    /**
     * An empty or null name is rejected before the SDK check, so it throws on every API level.
     */
    private static int checkPermissionCached(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }

        // Below API 23 permissions are granted at install time, so this reports granted and leaves
        // the cache untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }

        if (grantedPermissions.contains(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }

        int result = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        // Once a permission is cached, a later revocation is not seen until clearCache runs.
        if (result == PackageManager.PERMISSION_GRANTED) {
            grantedPermissions.add(permission);
        }
        return result;
    }

    public static int checkPermission(Context context, String permission) {
        return checkPermissionCached(context, permission);
    }

    /**
     * 清除 {@code AndPermissionClient} 的缓存。
     */
    public static void clearCache() {
        grantedPermissions.clear();
    }

    public static boolean isPermissionEnable(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 创建权限请求，该方法无任何逻辑。
     *
     * @param activity Activity
     * @return PermissionRequest PermissionRequest
     * @deprecated 现已忽略该方法
     */
    @Deprecated
    public static PermissionRequest with(Activity activity) {
        return new DeprecatedPermissionRequest(activity);
    }

    /**
     * 创建权限请求，该方法无任何逻辑。
     *
     * @param context Context
     * @return PermissionRequest PermissionRequest
     * @deprecated 现已忽略该方法
     */
    @Deprecated
    public static PermissionRequest with(Context context) {
        return new DeprecatedPermissionRequest(context);
    }

}
