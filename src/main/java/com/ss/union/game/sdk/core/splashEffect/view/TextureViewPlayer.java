/*
 * Plays a splash video through one MediaPlayer that draws onto this TextureView. start() parses
 * the stored URI and prepares asynchronously, and the prepared callback starts playback at once.
 * The surface is attached whenever the SurfaceTexture becomes available, which may be before or
 * after playback begins. Completion and error both go to the optional SplashMediaListener and then
 * release the player, so an instance plays only once.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import app.common.util.ThreadUtils;

/**
 * TextureView 上的播放器：准备好即开始播放，画面在 Surface 可用时接上，播放不等待 Surface
 */
public class TextureViewPlayer extends TextureView implements SplashPlayer, TextureView.SurfaceTextureListener {

    /**
     * Final and created with the view; once released by completion, error or a failed start, it
     * cannot be reused.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private String uri;
    private SplashMediaListener listener;

    public TextureViewPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                // Released after the listener is notified, so the listener still receives a live
                // player.
                mp.release();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no listener the error counts as handled; otherwise the listener decides,
                // and the returned value tells MediaPlayer whether to skip onCompletion.
                boolean handled = listener == null || listener.onError(mp, what, extra);
                mp.release();
                return handled;
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void start() {
        try {
            // setUri must be called first, because Uri.parse throws on a null string and playback
            // then goes to the error path below.
            mediaPlayer.setDataSource(getContext(), Uri.parse(uri));
            mediaPlayer.prepareAsync();
        } catch (final Exception e) {
            // 监听器在 start 之后才设置，出错时稍后在主线程回调
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // No real media error code exists here, so MEDIA_ERROR_UNKNOWN with extra 0 is
                    // reported.
                    if (listener != null) {
                        listener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    mediaPlayer.release();
                }
            });
        }
    }

    @Override
    public void setMediaPlayerListener(SplashMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // A new Surface wraps the texture each time it becomes available; if the player was
            // already released, setSurface throws and the exception is dropped.
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        } catch (Exception ignored) {
            // 播放已结束
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
