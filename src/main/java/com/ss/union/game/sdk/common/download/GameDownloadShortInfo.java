package com.ss.union.game.sdk.common.download;

/**
 * Copy of the download component's short info, filled field by field by GameDownloadManager.
 */
public class GameDownloadShortInfo {
    /**
     * Public mutable fields with no checks between them, such as currentBytes against totalBytes.
     */
    public long id;
    public int status;
    public long totalBytes;
    public long currentBytes;
    public String fileName;
    public int failStatus;
    public boolean onlyWifi;
}
