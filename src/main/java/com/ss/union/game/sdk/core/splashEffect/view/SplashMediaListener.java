/*
 * Base listener for splash playback end and errors, meant to be subclassed; completion does
 * nothing by default.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.media.MediaPlayer;

/**
 * 播放结束与播放出错的回调，子类按需覆盖
 */
public class SplashMediaListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }
}
