package platform.foundation.base.android.core.lib.media.player;

/**
 * Playback events of an AudioPlayer; override the ones of interest.
 */
public class AudioPlayerListener {

    public void onComplete() {
    }

    /**
     * code is MediaPlayer's "what" value, or -1 when opening or preparing threw.
     */
    public void onError(int code, String message) {
    }

    public void onStop() {
    }
}
