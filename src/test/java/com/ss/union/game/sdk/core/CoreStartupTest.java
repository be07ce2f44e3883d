/*
 * Runs the SDK's startup against a local Backend. setUp resets shared statics, prepares init,
 * starts the mock server and registers the init content provider, whose creation performs the core
 * setup. Tests call LGSDKCore.init with a Results recorder and wait with Await.until for
 * asynchronous callbacks. They inspect the server's recorded requests and read the event database
 * count through reflection. Refusals are expected to be reported synchronously, and a success is
 * expected later.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.init.provider.InitDispatcher;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.base.event.InitConfig;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.event.TeaSafeThread;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.common.util.AppContext;
import app.common.util.ScreenOrientationUtils;
import app.net.okadapter.HttpClient;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;
import support.Await;
import support.Backend;
import support.Statics;

/**
 * The SDK's start: the init provider, LGSDKCore.init and the event upload, against a local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {

    /**
     * Upload endpoint on the Backend, used both to set its canned answer and to count requests.
     */
    static final String LOG_PATH = "/game_sdk/log/";

    private Application app;
    private Backend backend;

    /**
     * Records the init results in order.
     */
    static class Results implements LGSdkInitCallback {
        /**
         * Results are kept as strings in call order so a test can compare whole lists.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onInitSuccess(String did, String iid, String ssid, String uuid) {
            results.add("success " + did + " " + iid + " " + ssid + " " + uuid);
        }

        @Override
        public void onInitFailed(int code, String reason) {
            // Only the code is kept; the tests tell cases apart by -1 (offline), -2 (repeat while
            // running) and -3 (repeat after success).
            results.add("failed " + code);
        }
    }

    @Before
    public void setUp() throws IOException {
        app = Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        // Creating the provider runs the SDK's core setup, so every test starts with it done.
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
    }

    @After
    public void tearDown() throws IOException {
        // Stopped after each test so the next test starts with a fresh server.
        backend.shutdown();
    }

    static String body(RecordedRequest request) throws IOException {
        // Reads from a clone so the recorded buffer stays intact for another read; a gzip
        // Content-Encoding is inflated before decoding as UTF-8.
        Buffer body = request.getBody().clone();
        if ("gzip".equals(request.getHeader("Content-Encoding"))) {
            return Okio.buffer(Okio.source(new GZIPInputStream(body.inputStream()))).readUtf8();
        }
        return body.readUtf8();
    }

    @Test
    public void providerRunsTheCoreSetup() {
        assertSame(app, AppContext.getContext());
        // The provider has already filled HttpClient's default request params.
        assertEquals("V_SDK", HttpClient.getDefaultParams().get("lg_sdk_real_platform"));
        assertEquals("1300", HttpClient.getDefaultParams().get("lg_sdk_real_platform_version"));
        // the splash step has finished (no splash without the dev kit), so an init starts at once
        assertFalse(Reflect.onClass(InitDispatcher.class).<Boolean>get("initStarted"));
        // Building and resuming an activity makes it ScreenOrientationUtils' current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ScreenOrientationUtils.getCurrentActivity());
    }

    @Test
    public void initSucceedsWithTheIdsAndRefusesRepeats() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Results first = new Results();
        Results second = new Results();
        LGSDKCore.init(activity, first);
        // A second call while the first is still running fails synchronously with -2; only the
        // first callback waits for the network.
        LGSDKCore.init(activity, second);
        assertEquals(Collections.singletonList("failed -2"), second.results);

        // Success arrives asynchronously and carries the ids AppLog reports.
        Await.until(() -> !first.results.isEmpty());
        assertEquals("success " + AppLog.getDid() + " " + AppLog.getIid() + " " + AppLog.getSsid() + " "
                + AppLog.getUserUniqueID(), first.results.get(0));
        assertFalse(AppLog.getDid().isEmpty());
        assertTrue(LGSDKCore.isSdkInitSuccess());
        // device registration copied the ids into the common request params
        assertEquals(AppLog.getDid(), HttpClient.getDefaultParams().get("bd_did"));

        Results third = new Results();
        // Once init has succeeded, a further call fails synchronously with -3.
        LGSDKCore.init(activity, third);
        assertEquals(Collections.singletonList("failed -3"), third.results);
    }

    @Test
    public void abConfigListenerHearsOnceAfterInit() {
        List<String> configs = new ArrayList<>();
        // Registered before init; after success the listener must have been called exactly once,
        // with "{}" as the config.
        LGSDKCore.registerAbConfigGetListener((changed, configJson) -> configs.add(configJson));
        Results results = new Results();
        LGSDKCore.init(Robolectric.buildActivity(Activity.class).setup().get(), results);

        Await.until(() -> !results.results.isEmpty());
        assertTrue(LGSDKCore.isSdkInitSuccess());
        assertEquals(Collections.singletonList("{}"), configs);
    }

    @Test
    public void initRefusedOffline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, init fails at once with -1 and nothing is awaited.
        shadowOf(manager).setActiveNetworkInfo(null);
        Results results = new Results();
        LGSDKCore.init(app, results);
        assertEquals(Collections.singletonList("failed -1"), results.results);
    }

    @Test
    public void eventsAreKeptUntilInitThenUploadedAndDeleted() throws Exception {
        backend.answer(LOG_PATH, "{\"magic_tag\":\"ss_app_log\",\"message\":\"success\"}");
        // Before init the event is stored but not uploaded: the database holds one row and the
        // server has no request.
        PageStater.onEvent("before_init", Collections.singletonMap("k", "v"));
        PageStater.eagerFlush();
        Await.until(() -> storedEvents() == 1);
        assertEquals(0, backend.count(LOG_PATH));

        Results results = new Results();
        LGSDKCore.init(app, results);
        Await.until(() -> !results.results.isEmpty());
        PageStater.onEvent("after_init", Collections.singletonMap("k", "v"));
        PageStater.eagerFlush();
        // After init, the stored event and the new one go up in one request, after which the
        // database is empty.
        Await.until(() -> backend.count(LOG_PATH) == 1 && storedEvents() == 0);

        JSONObject upload = new JSONObject(body(backend.last(LOG_PATH)));
        assertEquals("ss_app_log", upload.getString("magic_tag"));
        assertEquals(AppLog.getDid(), upload.getJSONObject("header").getString("bd_did"));
        // the game's two events, among those the init chain stores
        List<String> ours = new ArrayList<>();
        // The init chain stores events of its own, so the game's events are picked out by their
        // event_value and must keep their order.
        for (int i = 0; i < upload.getJSONArray("event").length(); i++) {
            JSONObject event = upload.getJSONArray("event").getJSONObject(i);
            if ("{\"k\":\"v\"}".equals(event.optString("event_value"))) {
                ours.add(event.getString("event_type_value"));
            }
        }
        assertEquals(Arrays.asList("before_init", "after_init"), ours);
    }

    @Test
    public void aRefusedUploadIsRetriedOnceThenDropped() {
        // A message other than "success" counts as refused: the test waits for exactly two
        // requests (the first upload and one retry) and an empty database, so the event is dropped
        // after the retry.
        backend.answer(LOG_PATH, "{\"magic_tag\":\"ss_app_log\",\"message\":\"fail\"}");
        Results results = new Results();
        LGSDKCore.init(app, results);
        Await.until(() -> !results.results.isEmpty());
        PageStater.onEvent("e", Collections.singletonMap("k", "v"));
        PageStater.eagerFlush();
        Await.until(() -> backend.count(LOG_PATH) == 2 && storedEvents() == 0);
    }

    @Test
    public void theEventThreadOutlivesAMissingStrategyAndEndsWhenQuit() throws Exception {
        // With a null upload strategy, the periodic task must run without throwing.
        PageStater.init(app, new InitConfig().setNetUploadStrategy(null));
        Reflect.onClass("com.ss.union.game.sdk.core.base.event.EventUploader").<Runnable>get("periodicTask").run();

        TeaSafeThread thread = Reflect.onClass(TeaSafeThread.class).create("quitting").get();
        thread.start();
        thread.install(null);
        CountDownLatch looping = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The first task counting down proves the thread is looping and running queued tasks.
        thread.ensureTeaThreadLite(looping::countDown);
        assertTrue(looping.await(5, TimeUnit.SECONDS));
        // busy while quit drops what is queued
        thread.ensureTeaThreadLite(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        // release is counted down only after quit, so the thread must leave its loop once the
        // blocked task returns, and join waits up to 5 seconds for that.
        thread.quit();
        release.countDown();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    static long storedEvents() {
        // Reaches EventDatabase's getInstance and queryEventCount through reflection; the tests
        // poll this count with Await.until.
        Object database = Reflect.onClass("com.ss.union.game.sdk.core.base.event.EventDatabase").call("getInstance").get();
        return Reflect.on(database).call("queryEventCount").<Long>get();
    }
}
