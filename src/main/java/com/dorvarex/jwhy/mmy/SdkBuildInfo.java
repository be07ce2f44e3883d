package com.dorvarex.jwhy.mmy;

/**
 * Build constants for the com.dorvarex.jwhy.mmy library: release, version 1.4 (code 5).
 */
public final class SdkBuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvarex.jwhy.mmy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.4";
}
