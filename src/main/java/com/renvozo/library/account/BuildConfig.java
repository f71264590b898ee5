package com.renvozo.library.account;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.renvozo.library.account";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 3400;
  public static final String VERSION_NAME = "3.4.0";
  public static final int H5_VERSION = 3350;
  public static final String H5_ZIP_VERSION = "3.3.5.0";
  public static final String H5_ZIP_NAME = "v3.3.5.0.zip";
}
