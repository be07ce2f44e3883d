/*
 * Saves the float ball's window coordinates as two ints in SpUtils storage; each getter returns
 * DEFAULT_POSITION when nothing was saved.
 */
package com.ss.union.game.sdk.core.vapp.floatball;

import app.common.util.SpUtils;

import com.ss.union.game.sdk.common.ui.floatview.FloatPosition;

class FloatBallPositionStore implements FloatPosition {

    /**
     * A y of -1 fails the range check in restorePosition, which then falls back to configured
     * margins.
     */
    public static final int DEFAULT_POSITION = -1;
    private static final String KEY_X = "key_float_ball_x";
    private static final String KEY_Y = "key_float_ball_y";
    @Override
    public void setY(int y) {
        SpUtils.getInstance().putInt(KEY_Y, y);
    }

    @Override
    public void setX(int x) {
        SpUtils.getInstance().putInt(KEY_X, x);
    }

    @Override
    public int getX() {
        return SpUtils.getInstance().getInt(KEY_X, DEFAULT_POSITION);
    }

    @Override
    public int getY() {
        return SpUtils.getInstance().getInt(KEY_Y, DEFAULT_POSITION);
    }
}
