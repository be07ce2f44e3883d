/*
 * Single-method callback that the splash brand effect notifies when it finishes playing.
 */
package com.ss.union.game.sdk.core.splashEffect.callback;

/**
 * 开屏特效播放结束的回调
 */
public interface LGSplashBrandEffectListener {

    void onFinish();
}
