package com.renvozo.library.account.common.enums;

import java.io.Serializable;

/**
 * What the bind-phone screen does: bind with a cancel or an ignore button, change the bound
 * phone, verify it, or unbind it.
 */
public enum BindUIMode implements Serializable {
    CANCEL_AND_BIND,
    IGNORE_AND_BIND,
    CHANGE_PHONE,
    VERIFY_BIND_PHONE,
    UNBIND_PHONE
}
