package com.renvozo.library.account.widget;

/**
 * Alignment of a dialog's content text.
 */
public enum AccountSdkDialogContentGravity {
    LEFT,
    CENTER
}
