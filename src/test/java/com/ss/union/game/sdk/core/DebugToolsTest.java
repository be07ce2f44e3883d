/*
 * Tests the debug service's SDK version dialog and the automatic detection report. setUp matches
 * CoreStartupTest: reset statics, prepare init, start a Backend and register the init provider,
 * then build a resumed activity. dialog() idles the main looper before looking up the lg_dialog
 * fragment, so its result reflects any pending show or close.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.LGAutomaticDetectionDetailFragment;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URLDecoder;
import java.time.Duration;

import support.Await;
import support.Backend;
import support.Statics;

/**
 * The debug tools: the SDK version dialog and the automatic detection report.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    private MainDialog dialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
    }

    @Test
    public void sdkVersionDialogOnlyAfterInit() {
        // Before init, getSdkVersion returns a fixed string, and showSdkVersion adds no dialog.
        assertEquals("2310 - ", LGSDKCore.getDebugService().getSdkVersion());
        LGSDKCore.getDebugService().showSdkVersion();
        assertNull(dialog());

        // Reuses CoreStartupTest's Results recorder to wait for the asynchronous init.
        CoreStartupTest.Results results = new CoreStartupTest.Results();
        LGSDKCore.init(activity, results);
        Await.until(() -> !results.results.isEmpty());
        LGSDKCore.getDebugService().showSdkVersion();
        MainDialog dialog = dialog();
        TextView content = dialog.getDialog().findViewById(R.id.id_lg_fragment_sdk_version_content);
        assertTrue(content.getText().toString().startsWith("LightGameSDK：2.3.1.0"));

        // Clicking the close view removes the dialog fragment, so the lookup returns null.
        dialog.getDialog().findViewById(R.id.id_lg_fragment_sdk_version_close).performClick();
        assertNull(dialog());
    }

    @Test
    public void detectionReportIsPostedAndShownInDebugBuilds() throws Exception {
        // Debug mode is forced through the static mIsDebug flag, since the report is posted and
        // shown only in debug builds.
        Reflect.onClass(ConfigManager.AppConfig.class).set("mIsDebug", true);
        // The canned response carries id 7 and two items; the test later expects the list adapter
        // to hold three rows.
        backend.answer("/game_sdk/light_game/detect", "{\"message\":\"success\",\"data\":{\"id\":7,\"created_at\":1700000000,"
                + "\"finished_at\":1700000060,\"detect_items\":[{\"key\":\"init\",\"name\":\"初始化\",\"successful\":2,"
                + "\"errors\":[\"初始化穿山甲SDK\"]},{\"key\":\"app_log\",\"name\":\"深度转化\",\"successful\":1}]}}");
        // only one of the two checks of the init item passes: the ad component is not in this build
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT,
                "初始化深度转化SDK", LGDetectionConstant.DetectionState.PASS);
        // Expected to record the failing check for the init item, so the posted init item carries
        // FAIL along with the matching error text.
        TTAdComponent.init();

        // show posts the report and opens the dialog; the request is awaited before its body is
        // parsed.
        LGAutomaticDetectionDetailFragment.show();
        Await.until(() -> backend.count("/game_sdk/light_game/detect") == 1);
        // The body is a URL-encoded form, so after decoding, the JSON array is the text between
        // "detect_items=" and the next "&".
        String form = URLDecoder.decode(backend.last("/game_sdk/light_game/detect").getBody().readUtf8(), "UTF-8");
        JSONArray items = new JSONArray(form.substring(form.indexOf("detect_items=") + "detect_items=".length()).split("&")[0]);
        JSONObject init = items.getJSONObject(0);
        assertEquals(LGDetectionConstant.DetectionState.FAIL.getValue(), init.getInt("successful"));
        assertTrue(init.getJSONArray("errors").toString().contains("初始化穿山甲SDK"));

        ListView list = dialog().getDialog().findViewById(R.id.lg_automatic_detection_detail_list_view);
        // The list becomes visible only after the response is handled, so its visibility is
        // awaited.
        Await.until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getCount());
        TextView title = dialog().getDialog().findViewById(R.id.lg_common_header_view_tv_title);
        // The header title is built from the response id 7.
        assertEquals("检测编号：7", title.getText().toString());
    }
}
