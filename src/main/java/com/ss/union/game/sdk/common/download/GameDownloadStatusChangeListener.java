package com.ss.union.game.sdk.common.download;

/**
 * Download status callbacks forwarded from the optional download component. onDownloadFailed gets
 * null when the component is missing or a callback could not be read.
 */
public interface GameDownloadStatusChangeListener {

    void onIdle();

    void onDownloadStart();

    void onDownloadActive(GameDownloadShortInfo shortInfo, int percent);

    void onDownloadPaused(GameDownloadShortInfo shortInfo, int percent);

    /**
     * Per the note above, shortInfo can be null here, so check it before reading fields.
     */
    void onDownloadFailed(GameDownloadShortInfo shortInfo);

    void onInstalled(GameDownloadShortInfo shortInfo);

    void onDownloadFinished(GameDownloadShortInfo shortInfo);
}
