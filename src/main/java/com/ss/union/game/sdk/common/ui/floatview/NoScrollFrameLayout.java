/*
 * Lets child views take taps but takes over the gesture once the finger moves past a small slop,
 * feeding it to a TouchProxy so the floating window can be dragged. It also passes configuration
 * changes to registered listeners. With sliding disabled it acts as a plain FrameLayout.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NoScrollFrameLayout extends FrameLayout {

    private boolean slideEnabled = true;
    private TouchProxy touchProxy;
    private List<ConfigurationChangeListener> listeners = new ArrayList<>();

    /**
     * Copy of the gesture's DOWN, kept so the proxy can be given the press point once interception
     * starts after a child took the real DOWN.
     */
    private MotionEvent downEvent;
    /**
     * Raw screen coordinates, so moving the window during the gesture does not shift them.
     */
    private int downX, downY;

    public NoScrollFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addConfigurationChangeListener(ConfigurationChangeListener configurationChangeListener) {
        listeners.add(configurationChangeListener);
    }

    public void removeConfigurationChangeListener(ConfigurationChangeListener configurationChangeListener) {
        listeners.remove(configurationChangeListener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ConfigurationChangeListener changeListener : listeners) {
            changeListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            downEvent = MotionEvent.obtain(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int currentX = (int) ev.getRawX();
            int currentY = (int) ev.getRawY();
            // 8dp is 24px at density 3, so a 25px move on either axis starts the drag.
            int maxSlop = DisplayUtils.dp2px(8f);
            if (Math.abs(currentX - downX) > maxSlop || Math.abs(currentY - downY) > maxSlop) {
                // Returning true sends CANCEL to the child and routes later events of the gesture
                // to onTouchEvent.
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            downEvent = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }
        // Replays the saved DOWN once, before the first event handled here, so the proxy starts
        // from the press point.
        if (downEvent != null) {
            touchProxy.handleTouch(this, downEvent);
            downEvent = null;
        }
        touchProxy.handleTouch(this, event);
        // Consuming every event keeps the rest of the gesture here; touchProxy must be set first
        // while sliding is enabled.
        return true;
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setTouchProxy(TouchProxy touchProxy) {
        this.touchProxy = touchProxy;
    }
}
