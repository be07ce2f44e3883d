package com.ss.union.game.sdk.core.debug;

/**
 * Debug tools of the SDK: version string and dialog, background music.
 */
public interface IDebugService {

    String getSdkVersion();

    void playBackgroundMusic();

    /**
     * getSdkVersion returns the text; this shows it in a dialog.
     */
    void showSdkVersion();

    void stopBackgroundMusic();
}
