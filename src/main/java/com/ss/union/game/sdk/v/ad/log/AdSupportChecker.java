/*
 * Reads one manifest meta-data flag in loadSupportFlag and serves it through isSupportAd, and
 * showAd refuses ads while the flag is false.
 */
package com.ss.union.game.sdk.v.ad.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AdSupportChecker {

  /**
   * Stays false until loadSupportFlag succeeds. Any failure in the lookup, including absent
   * meta-data, is swallowed and leaves the current value.
   */
  private static boolean supportChapterAd = false;

  /**
   * 拉取app在manifest中的meta flag
   */
  public static void loadSupportFlag(Context context) {
    try {
      String packageName = context.getPackageName();
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(packageName,
              PackageManager.GET_META_DATA);
      supportChapterAd = appInfo.metaData.getBoolean("is_support_chapter_ad", false);
      AdLogger.log("vapp is support ad = " + supportChapterAd);
    } catch (Throwable t) {
    }

  }

  /**
   * 虚拟机本身能否支持分包广告
   */
  public static boolean isSupportAd() {
    return supportChapterAd;
  }


}
