/*
 * Supplies the null uid that OldDataUploader.getUid returns when none is stored.
 */
package com.renvozo.library.analytics.migrate;

public class Defaults {
    static final String defaultUid = null;
}
