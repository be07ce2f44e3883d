/*
 * Keeps a process-wide weak reference to the most recently registered float ball and forwards
 * exitAdMode and tryShowAdVolume to it. FloatBall registers itself in initFromConfig and clears
 * the reference in destroy; calls made with no live ball do nothing.
 */
package com.ss.union.game.sdk.core.vapp.floatball;

import android.content.Context;

import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

import java.lang.ref.WeakReference;

/**
 * 悬浮球持有类，单例
 */
public class FloatBallHolder {
    private static FloatBallHolder INSTANCE = new FloatBallHolder();

    private WeakReference<FloatBall> ballRef;

    public static FloatBallHolder getInstance() {
        return INSTANCE;
    }

    public void setBall(FloatBall ball) {
        ballRef = new WeakReference<>(ball);
    }

    public void exitAdMode() {
        if (ballRef != null && ballRef.get() != null) {
            ballRef.get().exitAdMode();
        }
    }

    public void clear() {
        ballRef = null;
    }

    public void tryShowAdVolume(Context context, LGAdVolumeRewardCallBack callback) {
        if (ballRef != null && ballRef.get() != null) {
            ballRef.get().tryShowAdVolume(context, callback);
        }
    }
}
