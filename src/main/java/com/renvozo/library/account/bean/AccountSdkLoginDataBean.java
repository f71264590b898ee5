/*
 * Carries one int for a half-screen login dialog, and its default of 0 is the no-sub-title value,
 * so a fresh bean shows none.
 */
package com.renvozo.library.account.bean;

/**
 * Extra data for a half-screen login: the dialog's sub title (a string resource, 0 for none).
 */
public class AccountSdkLoginDataBean extends AccountSdkBaseBean {
    private int dialogSubTitle;

    public int getDialogSubTitle() {
        return dialogSubTitle;
    }

    public void setDialogSubTitle(int dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
    }
}
