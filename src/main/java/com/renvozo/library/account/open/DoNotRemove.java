/*
 * Empty marker annotation; source retention keeps it out of class files.
 */
package com.renvozo.library.account.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DoNotRemove {
}
