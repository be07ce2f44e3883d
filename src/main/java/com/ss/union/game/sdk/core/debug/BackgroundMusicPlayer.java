/*
 * Plays looping background audio through one shared player object: playDefault starts a bundled
 * asset, playMusic starts a URL, and both release the current AudioPlayer before building a new
 * one. The listener from createPlayer calls releasePlayer when playback completes, fails or stops,
 * which is the same path stopMusic uses, so the player field is set back to null after each of
 * these.
 */
package com.ss.union.game.sdk.core.debug;

import platform.foundation.base.android.core.lib.media.builder.AudioPlayerBuilder;
import platform.foundation.base.android.core.lib.media.player.AudioPlayer;
import platform.foundation.base.android.core.lib.media.player.AudioPlayerListener;

public class BackgroundMusicPlayer {
    AudioPlayer player;

    private BackgroundMusicPlayer() {
    }

    public static BackgroundMusicPlayer getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance is built, and
        // the inner one keeps two racing threads from each creating an instance; the volatile
        // field makes this hold.
        if (instance == null) {
            synchronized (BackgroundMusicPlayer.class) {
                if (instance == null) {
                    instance = new BackgroundMusicPlayer();
                }
            }
        }

        return instance;
    }
    private static volatile BackgroundMusicPlayer instance;

    private AudioPlayer createPlayer() {
        return AudioPlayerBuilder
                .create()
                .setLoop(true)
                .build(new AudioPlayerListener() {
                    // 播放结束、出错或停止时释放播放器
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        releasePlayer();
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        releasePlayer();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        releasePlayer();
                    }
                });
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
        }

        player = null;
    }

    public void stopMusic() {
        releasePlayer();
    }

    public void playDefault() {
        // Any playing track, default or URL, is left running.
        if (player != null && player.isPlaying()) {
            return;
        }

        releasePlayer();

        player = createPlayer();

        player.playAsset("music_suwei.mp3");
    }

    public void playMusic(String url) {
        // Only the same URL still playing is kept; any other source is replaced.
        if (player != null && player.isPlaying() && player.getSource().equals(url)) {
            return;
        }

        releasePlayer();

        player = createPlayer();

        player.playUrl(url);
    }
}
