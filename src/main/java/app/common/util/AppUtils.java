/*
 * Answers package questions about this app or another app through the application context and
 * PackageManager. It returns an empty name or false when there is no context.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 应用信息相关
 */
public class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName() {
        Context context = AppContext.getContext();
        // Gives an empty string, not null, when no context is available yet.
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isAppInstalled(String pkg) {
        Context context = AppContext.getContext();
        if (context == null || StringUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Flag 0 requests no extra package details. Only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }
}
