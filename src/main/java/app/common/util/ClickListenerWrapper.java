/*
 * Debounces clicks: the wrapped listener runs only when at least the interval, 600 ms by default,
 * has passed since the last click that was let through.
 */
package app.common.util;

import android.view.View;

/**
 * 忽略间隔时间内的重复点击
 */
public class ClickListenerWrapper implements View.OnClickListener {
    private long intervalMillis;

    private long lastClickTime = 0;

    private View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this(listener, 600L);
    }

    public ClickListenerWrapper(View.OnClickListener listener, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ignored clicks don't move lastClickTime, and the first click always passes. With 600 ms,
        // clicks at 1000, 1500 and 1600 run, skip and run.
        if ((System.currentTimeMillis() - lastClickTime) >= intervalMillis) {
            lastClickTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
