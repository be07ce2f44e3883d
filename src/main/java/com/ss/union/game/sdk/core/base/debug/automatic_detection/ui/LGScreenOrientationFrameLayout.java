/*
 * Frame layout that passes each configuration change it receives to one optional listener, after
 * the framework's own handling.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LGScreenOrientationFrameLayout extends FrameLayout {
    /**
     * Holds at most one listener; setting a new one replaces the old, and null turns forwarding
     * off.
     */
    private ScreenOrientationListener orientationListener;

    public LGScreenOrientationFrameLayout(Context context) {
        this(context, null);
    }

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The whole Configuration is passed on for every change, not only for orientation changes,
        // so listeners must inspect newConfig.orientation themselves.
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(newConfig);
        }
    }

    public void setScreenOrientationListener(ScreenOrientationListener listener) {
        this.orientationListener = listener;
    }

    public interface ScreenOrientationListener {
        void onOrientationChanged(Configuration newConfig);
    }
}
