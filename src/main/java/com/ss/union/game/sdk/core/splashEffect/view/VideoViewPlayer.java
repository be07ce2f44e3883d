/*
 * Adapts VideoView to SplashPlayer. setUri hands the parsed URI straight to the view, and start
 * comes from VideoView itself. Completion and error are forwarded to the optional listener. Unlike
 * TextureViewPlayer, it leaves releasing the MediaPlayer to VideoView.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

/**
 * VideoView 上的播放器，与 TextureViewPlayer 相同的约定
 */
public class VideoViewPlayer extends VideoView implements SplashPlayer {

    private SplashMediaListener listener;

    public VideoViewPlayer(Context context) {
        super(context);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // When this returns true, VideoView skips its own built-in error handling; with no
                // listener set, that is always the case.
                return listener == null || listener.onError(mp, what, extra);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUri(String uri) {
        setVideoURI(Uri.parse(uri));
    }

    @Override
    public void setMediaPlayerListener(SplashMediaListener listener) {
        this.listener = listener;
    }
}
