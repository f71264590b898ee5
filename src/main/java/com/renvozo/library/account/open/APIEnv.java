/*
 * Annotation holding three integer environment constants, kept in class files but not at runtime.
 */
package com.renvozo.library.account.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface APIEnv {
    int ONLINE = 0;
    int TEST = 1;
    int BETA = 2;
}
