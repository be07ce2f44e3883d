/*
 * Reads this app's version code and name from PackageManager, and turns a provider reply bundle
 * into an MmyAppInfo.
 */
package buyout.chapterad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;

public class AppInfoUtils {
    /**
     * Returns -1 if the package lookup throws; the exception is only printed.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = -1;
        PackageManager mPackageManager = ctx.getPackageManager();
        try {
            PackageInfo pi = mPackageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns null when the package lookup throws.
     */
    public static String getVersionName(Context ctx) {
        String versionName = null;
        PackageManager mPackageManager = ctx.getPackageManager();
        try {
            PackageInfo pi = mPackageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * A null bundle yields an empty MmyAppInfo rather than null. Missing keys give null strings
     * and 0 for the version code, since Bundle.getInt defaults to 0.
     */
    public static MmyAppInfo parseAppInfo(Bundle extra) {
        MmyAppInfo info = new MmyAppInfo();
        if (extra == null) {
            return info;
        }
        info.setPackageName(extra.getString(AdConstants.KEY_APP_PACKAGE_NAME));
        info.setVersionCode(extra.getInt(AdConstants.KEY_APP_VERSION_CODE));
        info.setVersionName(extra.getString(AdConstants.KEY_APP_VERSION_NAME));
        return info;
    }
}
