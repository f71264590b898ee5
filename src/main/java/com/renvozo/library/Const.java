/*
 * Holds the library's version name and its numeric version code.
 */
package com.renvozo.library;

public class Const {
    public static final String VERSION = "1.4.6.2-meitupic";
    public static final int VERSION_CODE = 1462;
}
