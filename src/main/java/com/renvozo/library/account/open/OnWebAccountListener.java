/*
 * Base listener with three empty hooks for web account events; subclasses override only the ones
 * they need.
 */
package com.renvozo.library.account.open;

public abstract class OnWebAccountListener {
    public void onWebAccountLoginSuccess() {}

    public void onWebAccountRegisterSuccess() {}

    public void onWebAccountLogin() {}
}
