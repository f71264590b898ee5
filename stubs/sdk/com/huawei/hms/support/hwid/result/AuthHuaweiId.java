/*
 * Stand-in for the Huawei account kit (Huawei's own repository, not served): a signed-in Huawei
 * ID. The stand-in only ever builds one from the values the caller put into the result intent.
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String idToken;
    private final String unionId;
    private final String displayName;
    private final String avatarUriString;

    public AuthHuaweiId(String idToken, String unionId, String displayName, String avatarUriString) {
        this.idToken = idToken;
        this.unionId = unionId;
        this.displayName = displayName;
        this.avatarUriString = avatarUriString;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    @Override
    public String toString() {
        return "AuthHuaweiId{unionId=" + unionId + ", displayName=" + displayName + "}";
    }
}
