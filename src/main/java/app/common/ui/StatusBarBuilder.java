/*
 * A fluent helper that switches the layout-fullscreen and layout-stable system UI flags on a view.
 * When it turns them on for a view in the activity's own window, it also makes that window's
 * status bar transparent. Create it with from, pick the mode with setImmersive, then call
 * attachTo.
 */
package app.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 让页面的窗口绘制到透明状态栏下方（沉浸式），或取消
 */
public class StatusBarBuilder {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    private final Activity activity;
    private boolean immersive;

    private StatusBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarBuilder from(Activity activity) {
        return new StatusBarBuilder(activity);
    }

    public StatusBarBuilder setImmersive(boolean immersive) {
        this.immersive = immersive;
        return this;
    }

    /**
     * 标记随 view 进入其所在窗口；view 在 activity 的窗口中时把该窗口状态栏设为透明
     * （对话框窗口的状态栏颜色由 BaseFragment 设置）。页面自身的顶部留白由 BaseFragment.applyPadding 处理
     */
    public void attachTo(View view) {
        if (view == null) {
            return;
        }
        int visibility = view.getSystemUiVisibility();
        // When immersive, the flags are ORed in; otherwise they are masked out. Every other
        // visibility bit is left as it was.
        view.setSystemUiVisibility(immersive ? visibility | IMMERSIVE_FLAGS : visibility & ~IMMERSIVE_FLAGS);
        if (immersive && activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The root view equals the decor view only when the view is in the activity window. A
            // view in a dialog window therefore leaves the activity's status bar color alone.
            if (window != null && view.getRootView() == window.peekDecorView()) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
}
