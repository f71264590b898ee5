/*
 * MTSchemeTransfer calls it with false for schemeEncryption and a SchemeEntity of both link forms.
 */
package com.renvozo.schemetransfer;

import android.content.Context;

/**
 * Handles the links of one component (the host of an mtec://component/... link).
 */
public interface ISchemeProcessor {

    boolean processUri(boolean schemeEncryption, Context context, SchemeEntity schemeEntity);
}
