/*
 * Abstracts a splash video player that supplies its own view, takes a URI string and a media
 * listener, and starts playback.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.view.View;

/**
 * 开屏特效的视频播放器
 */
public interface SplashPlayer {

    View getView();

    void setUri(String uri);

    void start();

    void setMediaPlayerListener(SplashMediaListener listener);
}
