package com.renvozo.library.account.open;

import java.io.Serializable;

/**
 * Login UI mode: full-screen pages or half-screen dialogs.
 */
public enum UI implements Serializable {
    FULL_SCREEN,
    HALF_SCREEN
}
