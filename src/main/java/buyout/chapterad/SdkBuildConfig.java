/*
 * Build constants for the adapter library: a release build with debug off, plus its package name
 * and version.
 */
package buyout.chapterad;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.playgame.buyout.chapterad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1240;
  public static final String VERSION_NAME = "1.2.4.0";
}
