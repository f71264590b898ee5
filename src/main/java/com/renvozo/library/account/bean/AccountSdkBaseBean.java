/*
 * Empty common base; subclasses inherit Serializable and a public no-argument constructor.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Base of the account beans that Gson fills from the server's replies and that are handed
 * between screens (hence Serializable).
 */
public class AccountSdkBaseBean implements Serializable {

    public AccountSdkBaseBean() {
    }
}
