package com.ss.union.game.sdk.common.ui.floatview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touch events of a floating window into down / move / up calls with raw screen
 * coordinates; a move also carries the distance since the previous event.
 */
public class TouchProxy {

    public interface Listener {

        void onDown(int x, int y);

        void onMove(int x, int y, int dx, int dy);

        void onUp(int x, int y);
    }

    private final Listener listener;
    private int lastX, lastY;

    public TouchProxy(Listener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Seeds the last point so the first move measures from the touch-down.
                lastX = x;
                lastY = y;
                listener.onDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move from x 100 to 112 gives dx 12, and 112 becomes the new last x.
                int dx = x - lastX;
                int dy = y - lastY;
                lastX = x;
                lastY = y;
                listener.onMove(x, y, dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is reported as an up, so a cancelled gesture still ends with onUp.
            case MotionEvent.ACTION_CANCEL:
                listener.onUp(x, y);
                return true;
            default:
                return false;
        }
    }
}
