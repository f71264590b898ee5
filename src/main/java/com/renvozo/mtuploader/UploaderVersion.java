/*
 * Holds the uploader's version code and version name as constants.
 */
package com.renvozo.mtuploader;

public class UploaderVersion {
    public static final int VERSION_CODE = 1030304;
    public static final String VERSION_NAME = "1.3.3-beta-" + 4;
}
