/*
 * Drives the device-info singleton's close and privacy-query calls against a local Backend and
 * checks what the shared Callback records, in order. Each test resets statics and registers the
 * init content provider in setUp. Tests that need a live service call initSdk first, which blocks
 * until the init callback reports success. The refusal test steps through three states (not
 * initialised, no active network, login mode 1) and expects each pair of calls to fail with that
 * state's code without reaching either server path. The other tests answer one path with canned
 * JSON and check the form sent, the result string and the device real-name flag.
 */
package com.ss.union.game.sdk.core.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.service.DeviceInfoServiceImpl;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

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
import java.util.List;

import support.Await;
import support.Backend;
import support.Statics;

/**
 * The device-info service: logoff (close device info) and the privacy query, with their refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    /**
     * The Backend answers and counts requests by path, and the refusal test sums both counts to
     * show that no request was sent.
     */
    static final String CLOSE_PATH = "/game_sdk/light_game/device/close";
    static final String QUERY_PATH = "/game_sdk/light_game/privacy/device/info";

    private Application app;
    private Backend backend;
    /**
     * Each Callback instance writes here in arrival order, so one list holds the sequence of close
     * and query answers together.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Records what both services answer.
     */
    private final class Callback implements ICloseDeviceInfoCallback, IQueryDevicePrivacyInfoCallback {
        @Override
        public void onSuccess(String msg) {
            // Close successes get a "success " prefix, while query results are stored raw so a
            // test can parse them as JSON.
            results.add("success " + msg);
        }

        @Override
        public void onQuerySuccess(String info) {
            results.add(info);
        }

        @Override
        public void onFail(int code, String msg) {
            // Only the code is kept and the message is dropped, so assertions compare failure
            // codes alone.
            results.add("fail " + code);
        }
    }

    @Before
    public void setUp() throws IOException {
        app = Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        // Robolectric creates the provider and runs its onCreate under this authority before each
        // test body.
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
    }

    @After
    public void tearDown() throws IOException {
        // Stops the local server, so the next test's Backend starts with no queued answers or
        // recorded requests.
        backend.shutdown();
    }

    private void initSdk() {
        // setup() takes the activity through create, start and resume before it is handed to init.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the polling lambda below
        // can read.
        final boolean[] done = {false};
        LGSDKCore.init(activity, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                done[0] = true;
            }

            // Failures are ignored, so a failed init leaves the flag false and Await.until never
            // sees it set.
            @Override
            public void onInitFailed(int code, String reason) {
            }
        });
        Await.until(() -> done[0]);
    }

    private void callBoth() {
        // Close runs before query, so each callBoth adds two entries to results, close first.
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(new Callback());
        DeviceInfoServiceImpl.getInstance().queryDevicePrivacyInfo(new Callback());
    }

    @Test
    public void refusedBeforeInitThenOfflineThenInLoginMode() {
        // Before init, both calls fail with -204.
        callBoth();
        initSdk();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network info the device reads as offline, and both calls fail with 100.
        shadowOf(manager).setActiveNetworkInfo(null);
        callBoth();
        // The network is restored before the next step, so only the login mode differs from a
        // working state.
        shadowOf(manager).setActiveNetworkInfo(online);
        // Sets login mode 1 through reflection on ConfigManager$LoginConfig. In that mode both
        // calls fail with -2.
        Reflect.onClass("com.ss.union.game.sdk.core.base.config.ConfigManager$LoginConfig").set("mLoginMode", 1);
        callBoth();
        assertEquals(Arrays.asList("fail -204", "fail -204", "fail 100", "fail 100", "fail -2", "fail -2"), results);
        // A sum of zero across both paths means none of the six refused calls sent a request.
        assertEquals(0, backend.count(CLOSE_PATH) + backend.count(QUERY_PATH));
    }

    @Test
    public void closeSendsTheDeviceAndClearsTheRealNameState() throws Exception {
        // The answer is queued before init, so it is in place when the close request arrives.
        backend.answer(CLOSE_PATH, "{\"message\":\"success\",\"data\":{}}");
        initSdk();
        // The flag is set first so the test can see a successful close clear it.
        RealNameStorage.DeviceFlags.setDeviceVerified(true);
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(new Callback());
        Await.until(() -> !results.isEmpty());
        // The result is the prefix plus the server's message field: "success " + "success".
        assertEquals(Arrays.asList("success success"), results);
        // The form body must carry the AppLog device id as bd_did and the app's package name.
        String form = backend.last(CLOSE_PATH).getBody().readUtf8();
        assertTrue(form.contains("bd_did=" + AppLog.getDid()));
        assertTrue(form.contains("package=" + app.getPackageName()));
        assertFalse(RealNameStorage.DeviceFlags.isDeviceVerified());
    }

    @Test
    public void aRefusedCloseKeepsTheRealNameState() {
        // In a refusal reply, data holds error_code and error_msg, and the callback receives the
        // code 40001.
        backend.answer(CLOSE_PATH, "{\"message\":\"error\",\"data\":{\"error_code\":40001,\"error_msg\":\"no\"}}");
        initSdk();
        RealNameStorage.DeviceFlags.setDeviceVerified(true);
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(new Callback());
        Await.until(() -> !results.isEmpty());
        assertEquals(Arrays.asList("fail 40001"), results);
        // A refused close leaves the verified flag as it was.
        assertTrue(RealNameStorage.DeviceFlags.isDeviceVerified());
    }

    @Test
    public void queryAnswersTheServerDataWithTheAppInfo() throws Exception {
        backend.answer(QUERY_PATH, "{\"message\":\"success\",\"data\":{\"device_model\":\"m\"}}");
        initSdk();
        DeviceInfoServiceImpl.getInstance().queryDevicePrivacyInfo(new Callback());
        Await.until(() -> !results.isEmpty());
        // The query result is a JSON string. The server's device_model is kept, and resolution,
        // language and tz_name are filled in even though the reply carried only device_model.
        JSONObject info = new JSONObject(results.get(0));
        assertEquals("m", info.getString("device_model"));
        // Only the "*" separator in resolution is checked, not its values.
        assertTrue(info.getString("resolution").contains("*"));
        assertFalse(info.getString("language").isEmpty());
        assertFalse(info.getString("tz_name").isEmpty());
    }
}
