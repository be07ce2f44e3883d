/*
 * Plays one source through a MediaPlayer that create() builds and stores. playAsset and playUrl
 * record the source, build the player with the loop flag and callbacks, and prepare and start it
 * synchronously on the calling thread. Setup failures reach listener.onError with code -1, and
 * playback errors arrive with MediaPlayer's what code. stop() releases the player and reports
 * onStop only the first time.
 */
package platform.foundation.base.android.core.lib.media.player;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.common.util.AppContext;

/**
 * Plays one asset or URL with MediaPlayer. stop() releases the player and reports onStop once.
 */
public class AudioPlayer {

    private final boolean loop;

    private final AudioPlayerListener listener;

    private MediaPlayer mediaPlayer;

    private String source = "";

    private boolean stopped;

    public AudioPlayer(boolean loop, AudioPlayerListener listener) {
        this.loop = loop;
        // A null listener is replaced by the no-op base class, so no callback needs a null check.
        this.listener = listener == null ? new AudioPlayerListener() : listener;
    }

    public void playAsset(String assetName) {
        source = assetName;
        // The offset and length select the asset inside its file; the descriptor is closed once
        // the player has been prepared and started.
        try (AssetFileDescriptor fd = AppContext.getContext().getAssets().openFd(assetName)) {
            MediaPlayer player = create();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            start(player);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void playUrl(String url) {
        source = url;
        try {
            MediaPlayer player = create();
            player.setDataSource(url);
            start(player);
        } catch (Exception e) {
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    private MediaPlayer create() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(loop);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onComplete();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError(what, "media error " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onComplete.
                return true;
            }
        });
        return mediaPlayer;
    }

    private void start(MediaPlayer player) throws Exception {
        // prepare blocks until the player is ready, so for a URL the calling thread waits on the
        // network.
        player.prepare();
        player.start();
    }

    public void stop() {
        // stopped is never reset, so only the first stop releases a player and reports onStop.
        if (stopped) {
            return;
        }
        stopped = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener.onStop();
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public String getSource() {
        return source;
    }
}
