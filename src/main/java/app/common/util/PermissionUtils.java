/*
 * Checks whether a permission is granted. It uses checkSelfPermission on API 23 and later and
 * checkCallingOrSelfPermission before that; only PERMISSION_GRANTED yields true.
 */
package app.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限相关相关
 *
 */
public class PermissionUtils {

    /**
     * 判断应用是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean has;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            has = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            has = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return has;
    }
}
