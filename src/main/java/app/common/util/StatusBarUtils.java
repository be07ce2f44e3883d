/*
 * Changes the status bar of a DialogFragment's own window. It can toggle drawing behind the bar,
 * set the bar color, switch light-bar icons and read the system status bar height. Each method
 * first resolves the dialog's window and does nothing when the fragment, its dialog or the window
 * is null, so calls must come after the dialog exists.
 */
package app.common.util;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗窗口的状态栏设置：沉浸式、颜色、浅色状态栏
 */
public class StatusBarUtils {

    /**
     * Together these let content lay out under the status bar, and keep insets stable while the
     * bars show or hide.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    private StatusBarUtils() {
    }

    private static Window getWindow(DialogFragment fragment) {
        if (fragment == null || fragment.getDialog() == null) {
            return null;
        }
        return fragment.getDialog().getWindow();
    }

    /**
     * 内容绘制到状态栏下方
     */
    public static void setImmersive(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window == null) {
            return;
        }
        // The window must draw the system bar backgrounds itself for a status bar color, including
        // transparent, to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | IMMERSIVE_FLAGS);
    }

    public static void clearImmersive(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Reverses setImmersive by clearing the same window flag and only those two visibility
        // bits. Other visibility bits stay as they are.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~IMMERSIVE_FLAGS);
    }

    /**
     * @param color 例如 "#00000000"
     */
    public static void setStatusBarColor(DialogFragment fragment, String color) {
        Window window = getWindow(fragment);
        if (window == null) {
            return;
        }
        // The string goes through Color.parseColor, so formats such as #RRGGBB or #AARRGGBB are
        // accepted. Anything else throws IllegalArgumentException.
        window.setStatusBarColor(Color.parseColor(color));
    }

    /**
     * 开启时使用浅色状态栏（深色图标），关闭时为深色状态栏（浅色图标）
     */
    public static void setLightStatusBar(DialogFragment fragment, boolean enabled) {
        Window window = getWindow(fragment);
        // The light status bar flag exists only from API 23, so older versions keep their current
        // icon color.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (enabled) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the framework dimen by name in system resources. An ID of 0 means it was not
        // found, and 0 pixels are returned.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
