/*
 * Gson model of the half-cover layer config; its fields are public and read directly.
 */
package com.renvozo.finance.features.auth.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.finance.data.http.model.BaseModel;

/**
 * Half-cover layer config: whether to show the authorisation dialog (title, content, button) or go
 * straight to the target link, and the permissions to ask for first (comma separated).
 */
public class HalfCoverLayerModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    @SerializedName("is_show")
    public boolean isShow;
    @SerializedName("target_link")
    public String targetLink;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("button_text")
    public String buttonText;
    @SerializedName("safe_permission")
    public String safePermission;

    public String[] getSafePermissionArr() {
        // Null or empty gives null, not an empty array.
        if (TextUtils.isEmpty(safePermission)) {
            return null;
        }
        // No trimming is done: "a,b" gives [a, b] and "a, b" gives a second entry with a leading
        // space; split drops trailing empty pieces.
        return safePermission.split(",");
    }
}
