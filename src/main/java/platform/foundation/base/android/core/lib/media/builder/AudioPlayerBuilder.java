/*
 * Fluent builder that carries only the loop flag; build passes it, with the listener, to a new
 * AudioPlayer, so each build call gives a separate player.
 */
package platform.foundation.base.android.core.lib.media.builder;

import platform.foundation.base.android.core.lib.media.player.AudioPlayer;
import platform.foundation.base.android.core.lib.media.player.AudioPlayerListener;

/**
 * Builds an AudioPlayer.
 */
public class AudioPlayerBuilder {

    /**
     * Defaults to false, so players do not loop unless setLoop(true) is called.
     */
    private boolean loop;

    public static AudioPlayerBuilder create() {
        return new AudioPlayerBuilder();
    }

    public AudioPlayerBuilder setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public AudioPlayer build(AudioPlayerListener listener) {
        return new AudioPlayer(loop, listener);
    }
}
