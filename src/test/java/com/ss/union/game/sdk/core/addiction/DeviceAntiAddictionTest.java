/*
 * Runs the no-login device check through AntiAddictionManager.checkNoUserLogin against a Backend
 * mock server, which answers the device real-name query and the anti-addiction info endpoint with
 * canned JSON or with 500s. setUp resets static SDK state, registers the init content provider and
 * starts a Robolectric activity; each test then starts the check and uses Await to wait for
 * storage flags, request counts or pages. The countdown to the time-up window runs on the main
 * looper, so tests move virtual time forward with pass and pause or resume the activity controller
 * to test foreground handling. Assertions read RealNameStorage.DeviceFlags,
 * AntiAddictionStorage.DeviceCache and the events recorded through Events.
 */
package com.ss.union.game.sdk.core.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.antiAddiction.storage.AntiAddictionStorage;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameTest;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.v.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import support.Await;
import support.Backend;
import support.Dialogs;
import support.Events;
import support.Statics;

/**
 * Device anti-addiction of a no-login game, from AntiAddictionManager.checkNoUserLogin, against a
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAntiAddictionTest {

    /**
     * Endpoint for the device's real-name status. In these tests RealNameTest.answer(true, true)
     * leaves the device verified and adult, and answer(false, false) leaves it unverified.
     */
    static final String QUERY_PATH = "/game_sdk/light_game/identify_validate_info/device";
    /**
     * Play-time info endpoint. Its request count shows whether the SDK asked for play time at all,
     * and its last body is checked for the DEVICE type.
     */
    static final String INFO_PATH = "/game_sdk/light_game/anti_addiction_info";
    /**
     * Server timestamp returned in info answers. The next-day case adds 86400 seconds to it.
     */
    static final long SERVER_TIME = 1700000000L;

    /**
     * Fresh mock server for each test, shut down in tearDown. Answers are registered by path.
     */
    private Backend backend;
    /**
     * Kept so the countdown test can pause, stop, start and resume the activity.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Clears static SDK state before anything reads it, so flags and caches from another test
        // cannot carry over.
        Statics.reset();
        backend = new Backend();
        // Runs the SDK's content-provider initialisation before any manager is used.
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    /**
     * Builds an info body with the server timestamp, the remaining minutes, no legal holiday and
     * the prohibition flag. For example, info(1, false, SERVER_TIME) grants one minute outside
     * prohibited hours.
     */
    static String info(int minutes, boolean prohibited, long serverTime) {
        return "{\"message\":\"success\",\"server_timestamp\":" + serverTime + ",\"data\":{\"remaining_game_time\":"
                + minutes + ",\"is_legal_holiday\":false,\"is_prohibition_time_for_minors\":" + prohibited + "}}";
    }

    /**
     * Returns the anti-addiction page over the activity, or null when none is shown; the
     * assertNull checks rely on this.
     */
    private AntiAddictionFragment window() {
        return Dialogs.shown(activity, AntiAddictionFragment.class);
    }

    /**
     * Advances the main looper's virtual clock and runs every task that falls due within the
     * duration, so a one-minute countdown finishes at once.
     */
    private static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Sends a full back press (down, then up) to the dialog that hosts the page. It then drains
     * the main looper so any dismissal has happened before the caller checks.
     */
    private static void pressBack(AntiAddictionFragment window) {
        MainDialog dialog = (MainDialog) window.getParentFragment();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVerifiedAdultDeviceIsLeftAlone() {
        // A verified adult device is never asked for play time, and neither page appears even
        // after ten virtual minutes.
        backend.answer(QUERY_PATH, RealNameTest.answer(true, true));
        AntiAddictionManager.getInstance().checkNoUserLogin();
        Await.until(RealNameStorage.DeviceFlags::isDeviceAdult);
        pass(Duration.ofMinutes(10));
        assertTrue(RealNameStorage.DeviceFlags.isDeviceVerified());
        assertEquals(0, backend.count(INFO_PATH));
        assertNull(RealNameTest.page(activity));
        assertNull(window());
    }

    @Test
    public void anUnverifiedDeviceIsAskedAndAVerifiedAdultNeedsNoPlayTime() {
        // An unverified device gets the real-name page. After a submission that the server accepts
        // as adult, the device is verified and adult, and no play-time info is requested.
        backend.answer(QUERY_PATH, RealNameTest.answer(false, false));
        backend.answer(RealNameTest.SUBMIT_PATH, RealNameTest.answer(true, true));
        AntiAddictionManager.getInstance().checkNoUserLogin();
        Await.until(() -> RealNameTest.page(activity) != null);
        RealNameTest.submit(activity, "张三", RealNameTest.ID);
        Await.until(() -> RealNameTest.page(activity) == null);
        assertTrue(RealNameStorage.DeviceFlags.isDeviceVerified());
        assertTrue(RealNameStorage.DeviceFlags.isDeviceAdult());
        assertEquals(0, backend.count(INFO_PATH));
    }

    @Test
    public void theRemainingMinutesCountDownToTheTimeUpPageInTheForeground() throws Exception {
        // These device options let the real-name page show on its own and be closed, which is how
        // this test reaches the countdown without verifying.
        RealNameTest.deviceOption("{\"auto_show\":true,\"can_close\":true}");
        backend.answer(QUERY_PATH, RealNameTest.answer(false, false));
        backend.answer(INFO_PATH, info(1, false, SERVER_TIME));
        final List<LGAntiAddictionGlobalResult> results = new ArrayList<>();
        LGRealNameManager manager = RealNameManager.getInstance();
        // Collects the global anti-addiction results that the game would receive.
        manager.setAntiAddictionGlobalCallback(results::add);

        AntiAddictionManager.getInstance().checkNoUserLogin();
        Await.until(() -> RealNameTest.page(activity) != null);
        // Closing the real-name page leaves the device unverified, and the manager then fetches
        // play time.
        RealNameTest.page(activity).findViewById(R.id.lg_rl_close).performClick();
        Await.until(() -> AntiAddictionStorage.DeviceCache.loadInfo().remainingGameTime == 1);
        assertTrue(backend.last(INFO_PATH).getBody().readUtf8().contains("type=DEVICE"));
        assertEquals(SERVER_TIME, AntiAddictionStorage.DeviceCache.getServerTime());
        assertEquals(1, AntiAddictionStorage.DeviceCache.getRemainTime());

        // One second short of the granted minute, no window has appeared yet.
        pass(Duration.ofSeconds(59));
        assertNull(window());
        // The minute runs out while the activity is stopped (59 s + 30 s), yet no window appears.
        // It shows one second after the activity comes back to the foreground.
        controller.pause().stop();
        pass(Duration.ofSeconds(30));
        assertNull(window());
        controller.start().resume();
        pass(Duration.ofSeconds(1));
        AntiAddictionFragment window = window();
        assertNotNull(window);
        // The last four events are, in order: the real-name status, the close click, the time-up
        // notice to the game and the window event.
        assertEquals(Arrays.asList("ohayoo_sdk_realname {\"realname_status\":\"unnamed\"}",
                "ohayoo_sdk_realname {\"realname_click\":\"close\",\"scene\":\"100\"}",
                "inform_cp_anti_addiction inform_time_up", "anti_addiction_window "), Events.stored(4));
        // the used-up time lasts for the rest of the server day
        assertEquals(0, AntiAddictionStorage.DeviceCache.getRemainTime());

        // Back does not close the time-up window. The confirm button closes it and delivers the
        // teenager time-limit result, flagged as an automatic popup, with the matching message.
        pressBack(window);
        assertNotNull(window());
        window.getView().findViewById(R.id.confirm_btn).performClick();
        Await.until(() -> !results.isEmpty() && window() == null);
        assertEquals(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED, results.get(0).getErrNo());
        assertTrue(results.get(0).autoPopup);
        assertEquals(activity.getString(R.string.lg_tt_ss_anti_addi_real_name_teenager), results.get(0).getErrMsg());

        // the next server day brings play time again
        backend.answer(INFO_PATH, info(1, false, SERVER_TIME + 86400));
        // With the server clock one day later, the cached zero is replaced by a fresh minute and
        // no window shows. The two waits cover the second request and then the change in the
        // stored server time.
        AntiAddictionManager.getInstance().checkNoUserLogin();
        Await.until(() -> backend.count(INFO_PATH) == 2);
        Await.until(() -> AntiAddictionStorage.DeviceCache.getServerTime() == SERVER_TIME + 86400);
        assertEquals(1, AntiAddictionStorage.DeviceCache.getRemainTime());
        assertNull(window());
    }

    @Test
    public void prohibitedHoursShowThePageAtOnce() {
        // A verified minor in prohibited hours sees the window at once even though 90 minutes
        // remain; those 90 minutes are still stored.
        backend.answer(QUERY_PATH, RealNameTest.answer(true, false));
        backend.answer(INFO_PATH, info(90, true, SERVER_TIME));
        AntiAddictionManager.getInstance().checkNoUserLogin();
        Await.until(() -> window() != null);
        assertNull(RealNameTest.page(activity));
        assertEquals(90, AntiAddictionStorage.DeviceCache.getRemainTime());
    }

    @Test
    public void theStoredStateCarriesOnWhenTheServerFails() {
        // an earlier run left a verified minor with one minute and no prohibition
        RealNameStorage.DeviceFlags.setDeviceVerified(true);
        // Cached state seeded as if left by an earlier run. The user id is a marker that the
        // failure path is expected to overwrite.
        AntiAddictionInfo stored = new AntiAddictionInfo();
        stored.remainingGameTime = 1;
        stored.isProhibitionTimeForMinors = false;
        stored.userId = "earlier";
        AntiAddictionStorage.DeviceCache.saveInfo(stored);
        // Both endpoints fail, so only the stored state can decide what happens.
        backend.answer(QUERY_PATH, new MockResponse().setResponseCode(500));
        backend.answer(INFO_PATH, new MockResponse().setResponseCode(500));

        AntiAddictionManager.getInstance().checkNoUserLogin();
        // the failure handler stamps the kept state with this device, then starts the countdown
        Await.until(() -> !"earlier".equals(AntiAddictionStorage.DeviceCache.loadInfo().userId));
        assertNull(RealNameTest.page(activity));
        assertEquals(1, AntiAddictionStorage.DeviceCache.getRemainTime());
        // The stored minute counts down from the failure handling, so the window is absent at 59 s
        // and present by 61 s.
        pass(Duration.ofSeconds(59));
        assertNull(window());
        pass(Duration.ofSeconds(2));
        assertNotNull(window());
    }

    @Test
    public void aDeviceVerifiedAdultWhenItsTimeIsUpGetsNoWindow() throws Exception {
        // Even with auto_show off, the real-name page comes up here, after exactly one info
        // request reporting zero minutes. Verifying as adult then prevents the time-up window for
        // five more minutes.
        RealNameTest.deviceOption("{\"auto_show\":false}");
        backend.answer(QUERY_PATH, RealNameTest.answer(false, false));
        backend.answer(INFO_PATH, info(0, false, SERVER_TIME));
        backend.answer(RealNameTest.SUBMIT_PATH, RealNameTest.answer(true, true));
        AntiAddictionManager.getInstance().checkNoUserLogin();
        Await.until(() -> RealNameTest.page(activity) != null);
        assertEquals(1, backend.count(INFO_PATH));
        RealNameTest.submit(activity, "张三", RealNameTest.ID);
        Await.until(() -> RealNameTest.page(activity) == null);
        pass(Duration.ofMinutes(5));
        assertNull(window());
        assertTrue(RealNameStorage.DeviceFlags.isDeviceAdult());
    }
}
