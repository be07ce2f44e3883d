/*
 * Tests, each on its own, the smaller pieces that start-up depends on: the InitTask chain, the
 * event sent before a device id exists, the debug detection ball, debug background music and CPS.
 * setUp resets statics, starts a Backend stub and creates the init provider before every test, so
 * each test runs after the provider's start-up step.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.cps.CPSHelper;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.AutomaticDetectionMonitor;
import com.ss.union.game.sdk.core.base.event.NoneDidUploadStrategy;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.util.ScreenOrientationUtils;
import okhttp3.mockwebserver.RecordedRequest;
import shared.sdk.lib.common.base.core.utils.task.InitTask;
import shared.sdk.lib.common.base.core.utils.task.TaskChain;
import support.Await;
import support.Backend;
import support.Statics;

/**
 * Rules the start-up rests on: the task chain, the did-less event, the detection ball, music, CPS.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRulesTest {

    private Backend backend;

    @Before
    public void setUp() throws IOException {
        Statics.reset();
        backend = new Backend();
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    /**
     * Builds an InitTask that logs its name and calls proceed(), twice when asked, to show that an
     * extra proceed does not run later tasks again.
     */
    private static InitTask task(List<String> log, String name, boolean proceedTwice) {
        return new InitTask() {
            @Override
            public void run() {
                log.add(name);
                proceed();
                if (proceedTwice) {
                    proceed();
                }
            }
        };
    }

    @Test
    public void taskChainRunsInOrderOnce() {
        List<String> log = new ArrayList<>();
        // Every task proceeds inside run, so the whole chain completes before start returns.
        new TaskChain().then(task(log, "a", true)).then(task(log, "b", false)).then(task(log, "c", false)).start();
        // The second proceed from a did not run b or c a second time.
        assertEquals(List.of("a", "b", "c"), log);
    }

    @Test
    public void didLessEventIsSentGzippedAtOnce() throws Exception {
        // A success body for the log path, so the callback reports success.
        backend.answer(CoreStartupTest.LOG_PATH, "{\"magic_tag\":\"ss_app_log\",\"message\":\"success\"}");
        List<String> results = new ArrayList<>();
        NoneDidUploadStrategy.getInstance().onEvent("privacy", "show", new NoneDidUploadStrategy.SendLogCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        Await.until(() -> !results.isEmpty());
        assertEquals(List.of("success"), results);
        RecordedRequest request = backend.last(CoreStartupTest.LOG_PATH);
        // The event is sent with a gzip-encoded body.
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        // The body is decoded through CoreStartupTest.body before it is parsed.
        JSONObject body = new JSONObject(CoreStartupTest.body(request));
        // The first event's label is the first argument passed to onEvent.
        assertEquals("privacy", body.getJSONArray("event").getJSONObject(0).getString("label"));
    }

    private static boolean hasBall(Activity activity) {
        // Searches the root views that Robolectric's window manager holds for the float layout.
        // The context check tells this activity's ball apart from one left over on an earlier
        // instance.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.lg_automatic_detection_float_layout_root) != null
                    && ScreenOrientationUtils.getActivityFromContext(view.getContext()) == activity) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void detectionBallComesBackOnARecreatedActivity() {
        // Debug mode on, which the detection ball needs to appear here.
        Reflect.onClass(ConfigManager.AppConfig.class).set("mIsDebug", true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AutomaticDetectionMonitor.init();
        // Two seconds of virtual time give any delayed showing time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hasBall(controller.get()));

        // recreate builds a new activity instance, and controller.get() now returns that new
        // instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hasBall(controller.get()));
    }

    @Test
    public void backgroundMusicPlaysTheBundledAsset() {
        List<DataSource> played = new ArrayList<>();
        // Records every data source a player is given, and answers each one with a 1000 ms
        // duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        LGSDKCore.getDebugService().playBackgroundMusic();
        // Playing sets exactly one data source.
        assertEquals(1, played.size());
        Object player = Reflect.onClass("com.ss.union.game.sdk.core.debug.BackgroundMusicPlayer").call("getInstance").field("player").get();
        assertNotNull(player);
        LGSDKCore.getDebugService().stopBackgroundMusic();
        // Stopping clears the player field on the singleton.
        assertFalse(Reflect.onClass("com.ss.union.game.sdk.core.debug.BackgroundMusicPlayer").call("getInstance").field("player").get() != null);
    }

    @Test
    public void cpsWithoutItsAssetIsOff() {
        // Without its asset CPS is off, and replace throws a RuntimeException instead of returning
        // anything.
        assertFalse(CPSHelper.isEnable());
        try {
            CPSHelper.replace("any");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
