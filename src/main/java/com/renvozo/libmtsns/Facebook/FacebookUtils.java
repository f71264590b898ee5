/*
 * Sorts Facebook permission names into read and publish sets. A name counts as publish when it
 * starts with "publish" or "manage", or when it is one of three fixed names; every other name
 * counts as read. Each method returns a new HashSet, which is empty for a null or empty input.
 */
package com.renvozo.libmtsns.Facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FacebookUtils {

    /**
     * Built once when the class loads and wrapped as unmodifiable, so the fixed publish names
     * cannot change at runtime.
     */
    private static final Set<String> OTHER_PUBLISH_PERMISSIONS = getOtherPublishPermissions();
    private static final String PUBLISH_PERMISSION_PREFIX = "publish";
    private static final String MANAGE_PERMISSION_PREFIX = "manage";

    private static Set<String> getOtherPublishPermissions() {
        // The double-brace form creates an anonymous HashSet subclass whose initializer adds the
        // three names before the set is wrapped.
        return Collections.unmodifiableSet(new HashSet<String>() {
            {
                add("ads_management");
                add("create_event");
                add("rsvp_event");
            }
        });
    }

    /**
     * Keeps the names for which isPublishPermission is false. For ["email", "publish_actions",
     * "ads_management"] this returns {"email"}. A null element also lands here, because
     * isPublishPermission(null) is false.
     */
    public static Set<String> getReadPermissions(Collection<String> permissions) {
        Set<String> permissionSet = new HashSet();
        if (permissions != null && !permissions.isEmpty()) {
            Iterator firstPermission = permissions.iterator();

            while(true) {
                String permission;
                do {
                    if (!firstPermission.hasNext()) {
                        return permissionSet;
                    }

                    permission = (String)firstPermission.next();
                } while(isPublishPermission(permission));

                permissionSet.add(permission);
            }
        } else {
            return permissionSet;
        }
    }

    /**
     * Mirror of getReadPermissions: for ["email", "publish_actions", "ads_management"] it returns
     * {"publish_actions", "ads_management"}; null elements are never kept.
     */
    public static Set<String> getPublishPermissions(Collection<String> permissions) {
        Set<String> permissionSet = new HashSet();
        if (permissions != null && !permissions.isEmpty()) {
            Iterator firstPermission = permissions.iterator();

            while(true) {
                String permission;
                do {
                    if (!firstPermission.hasNext()) {
                        return permissionSet;
                    }

                    permission = (String)firstPermission.next();
                } while(!isPublishPermission(permission));

                permissionSet.add(permission);
            }
        } else {
            return permissionSet;
        }
    }

    public static boolean isPublishPermission(String permission) {
        // The null check comes first, so a null name yields false instead of throwing from
        // startsWith.
        return null != permission && (permission.startsWith("publish") || permission.startsWith("manage") || OTHER_PUBLISH_PERMISSIONS.contains(permission));
    }
}
