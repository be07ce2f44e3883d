/*
 * Checks GameDownloadManager when no download component is present, as the first assertion
 * requires after Statics.reset. After init, bind is expected to report the failure through the
 * listener's onDownloadFailed with a null info object. No other callback is checked.
 */
package com.ss.union.game.sdk.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadManagerTest {

    @Test
    public void withoutTheComponentBindReportsFailure() {
        Context context = Statics.reset();
        assertFalse(GameDownloadManager.hasDownloadComponent());
        GameDownloadManager.init(context);
        final List<GameDownloadShortInfo> failures = new ArrayList<>();
        // The failure must arrive synchronously: failures is read right after bind returns, with
        // no looper idling, and exactly one entry must be there.
        GameDownloadManager.bind(context, 1L, "game", "http://127.0.0.1/game.apk", "tag", "name",
                new GameDownloadStatusChangeListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onDownloadActive(GameDownloadShortInfo shortInfo, int percent) {
                    }

                    @Override
                    public void onDownloadPaused(GameDownloadShortInfo shortInfo, int percent) {
                    }

                    @Override
                    public void onDownloadFailed(GameDownloadShortInfo shortInfo) {
                        failures.add(shortInfo);
                    }

                    @Override
                    public void onInstalled(GameDownloadShortInfo shortInfo) {
                    }

                    @Override
                    public void onDownloadFinished(GameDownloadShortInfo shortInfo) {
                    }
                });
        assertEquals(1, failures.size());
        // The reported info is null because no download info exists without the component.
        assertNull(failures.get(0));
    }
}
