/*
 * Reads the display cutout from the decor view's root window insets. Those insets exist only from
 * API 28 and only after the view is attached, so before then, or for a null activity, no notch is
 * reported.
 */
package app.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏信息（API 28 起读取窗口的 DisplayCutout）
 */
public class NotchUtils {

    private NotchUtils() {
    }

    private static DisplayCutout cutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotch(Activity activity) {
        return cutout(activity) != null;
    }

    public static int getNotchWidth() {
        DisplayCutout cutout = cutout(ScreenOrientationUtils.getCurrentActivity());
        // The result is the left safe inset in pixels, which is nonzero only when the cutout lies
        // along the left edge, as in landscape.
        return cutout == null ? 0 : cutout.getSafeInsetLeft();
    }
}
