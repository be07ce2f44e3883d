/*
 * Drives the SDK's start-up under Robolectric. Each test calls LGSDKCore.init with a
 * CoreStartupTest.Results collector, then steps the paused main looper and clicks the pages the
 * chain shows. While a page holds the chain the collector stays empty, and when the chain ends it
 * holds one success line with the AppLog ids. A Backend stub answers the privacy and config paths,
 * and restart() lets a single test compare a second start with the first. The last test exercises
 * TaskChain directly: each step runs after the previous one finishes, and the finish listener is
 * posted to the main thread.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.base.init.provider.InitDispatcher;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.init.fragment.PrivacyPolicyFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.core.splash.SplashEffectManager;
import com.ss.union.game.sdk.core.splashEffect.activity.SplashEffectPortraitActivity;
import com.ss.union.game.sdk.core.splashEffect.view.SplashPlayer;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;
import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common.util.SpUtils;
import lib.foundation.base.android.common.core.util.task.TaskChain;
import shared.game.common.sdk.base.core.utils.task.BaseTask;
import support.Await;
import support.Backend;
import support.Dialogs;
import support.Statics;

/**
 * The init chain that LGSDKCore.init runs through LGSDKDevKit, and the splash video before it.
 */
@RunWith(RobolectricTestRunner.class)
public class InitChainTest {

    /**
     * Request paths given to the Backend stub; CONFIG_PATH is also counted to check that one start
     * fetches the config exactly once.
     */
    static final String PRIVACY_PATH = "/game_sdk/light_game/privacy";
    static final String CONFIG_PATH = "/game_sdk/config";

    /**
     * The game's main activity, the launcher activity of the package.
     */
    public static class GameActivity extends Activity {
    }

    /**
     * The Application that Statics.reset returns. Permission checks, string lookups and init
     * without an activity all go through it.
     */
    private Application app;
    private Backend backend;
    /**
     * Kept so that restart() can tear this activity down before the next start.
     */
    private ActivityController<Activity> game;
    /**
     * The activity that dialogs and started intents are looked up on. init() reassigns it, and so
     * does the splash test.
     */
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        app = Statics.reset();
        // A new stub for every test, shut down in tearDown.
        backend = new Backend();
        // the framework's clock (DateUtils.isToday) reads the same day as the SDK's
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    private void provider() {
        // Creates and attaches the SDK's init content provider under this authority. This is the
        // step a process start performs before any activity exists.
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
    }

    private CoreStartupTest.Results init() {
        // setup() drives the activity to resumed, so the chain has a visible activity to show its
        // pages over.
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        CoreStartupTest.Results results = new CoreStartupTest.Results();
        // The collector stays empty until the chain ends, so the tests wait for it to become
        // non-empty as the signal that init is done.
        LGSDKCore.init(activity, results);
        return results;
    }

    /**
     * The program's start in a fresh process: the init provider, the game's activity, LGSDKCore.init.
     */
    private CoreStartupTest.Results start() {
        provider();
        return init();
    }

    /**
     * The next start: this start's activity is gone and the process is fresh; the device's stored
     * preferences and permissions stay.
     */
    private CoreStartupTest.Results restart() {
        // The old activity is fully torn down first, so the new start's pages attach only to the
        // activity that start() builds.
        game.pause().stop().destroy();
        Statics.reset();
        backend.redirect();
        return start();
    }

    private String success() {
        // The exact line the success callback is expected to add, built from the AppLog ids at the
        // time of the call. It is therefore only compared after the chain has finished.
        return "success " + AppLog.getDid() + " " + AppLog.getIid() + " " + AppLog.getSsid() + " " + AppLog.getUserUniqueID();
    }

    private static void idle(long millis) {
        // Advances virtual time on the paused main looper and runs everything posted that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean agreed() {
        // Reads the consent flag straight from the lg_init_config preferences rather than through
        // the SDK.
        return SpUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false);
    }

    /**
     * The permission request that the stand-in made through the activity, once it is made.
     */
    private Intent asked() {
        // the page asks 100 ms after it shows
        Await.until(() -> {
            // Each round moves virtual time on by 100 ms before checking whether an activity was
            // started.
            idle(100);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity consumes the intent, so a later asked() only returns a newer
        // request.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The system answers the request with the permissions' current state.
     */
    private void answer(Intent request) {
        // Each requested name is answered with whatever checkSelfPermission now returns. A test
        // therefore grants permissions first and then answers, and any name left ungranted comes
        // back denied.
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = app.checkSelfPermission(names[i]);
        }
        // The result is delivered against the very intent that was started, which is how the
        // activity matches the answer to its request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // the page reads the result 100 ms later
        idle(200);
    }

    private static View view(android.app.Fragment page, int id) {
        // These are platform android.app.Fragment pages; getView is only usable once the dialog is
        // shown.
        return page.getView().findViewById(id);
    }

    private static String text(android.app.Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void aFirstStartAsksConsentAndPermissionsThenSucceedsAndTheNextStartOnlyWhatIsMissing() {
        // A privacy config with the popup switched on, so this first start shows the consent page.
        backend.answer(PRIVACY_PATH, "{\"message\":\"success\",\"data\":{\"use_privacy_popup\":true,"
                + "\"privacy_protocol\":\"https://p.example/privacy\"}}");
        // Both device flags are set before start, so the chain begins from a device already marked
        // verified and adult.
        RealNameStorage.DeviceFlags.setDeviceVerified(true);
        RealNameStorage.DeviceFlags.setDeviceAdult(true);
        CoreStartupTest.Results results = start();
        Await.until(() -> Dialogs.shown(activity, PrivacyPolicyFragment.class) != null);
        PrivacyPolicyFragment consent = Dialogs.shown(activity, PrivacyPolicyFragment.class);
        // The view under the web-view id is read as a TextView and holds the description string.
        assertEquals(app.getString(R.string.lg_privacy_policy_desc), text(consent, R.id.lg_privacy_policy_webView));

        // a first refusal only warns
        view(consent, R.id.lg_privacy_policy_deny).performClick();
        // Lets the posted warning toast run.
        idle(100);
        assertEquals(app.getString(R.string.lg_privacy_policy_waring_toast), ShadowToast.getTextOfLatestToast());
        // The same page instance is still shown; no new page replaced it.
        assertSame(consent, Dialogs.shown(activity, PrivacyPolicyFragment.class));
        assertFalse(agreed());

        view(consent, R.id.lg_privacy_policy_agree).performClick();
        // Agreeing leads straight to a permission request made through the activity.
        Intent request = asked();
        assertTrue(agreed());
        assertNull(Dialogs.shown(activity, PrivacyPolicyFragment.class));
        // The request names exactly these five permissions, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        // the player allows all but the phone state, and is not asked again for it
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The answer now reports READ_PHONE_STATE as denied and the other four as granted.
        answer(request);
        PermissionFragment permissions = Dialogs.shown(activity, PermissionFragment.class);
        // After one denial the page shows its second warning and a go-to-settings button, instead
        // of requesting again.
        assertEquals(View.VISIBLE, view(permissions, R.id.lg_request_permission_content).getVisibility());
        assertEquals(app.getString(R.string.lg_request_permission_waring2), text(permissions, R.id.lg_request_permission_waring));
        assertEquals(app.getString(R.string.lg_request_permission_go_setting), text(permissions, R.id.lg_request_permission_allow));
        // The permission page still holds the chain.
        assertTrue(results.results.isEmpty());

        // Denying on this page lets the chain go on without the phone-state permission.
        view(permissions, R.id.lg_request_permission_deny).performClick();
        Await.until(() -> !results.results.isEmpty());
        assertEquals(Collections.singletonList(success()), results.results);
        assertFalse(AppLog.getDid().isEmpty());
        assertNull(Dialogs.shown(activity, PermissionFragment.class));
        // The whole first start made exactly one config request.
        assertEquals(1, backend.count(CONFIG_PATH));

        // the next start: no consent page, and only the phone state is asked again
        CoreStartupTest.Results next = restart();
        // With consent already stored, the request comes straight after start.
        Intent again = asked();
        assertNull(Dialogs.shown(activity, PrivacyPolicyFragment.class));
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(again.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every requested name is now granted, so the chain reaches success without any click.
        answer(again);
        Await.until(() -> !next.results.isEmpty());
        assertEquals(Collections.singletonList(success()), next.results);
    }

    @Test
    public void noConsentPageWhenThePrivacyConfigCannotBeHadAndNoPermissionsWithoutAnActivity() {
        Statics.prepareInit();
        // The privacy config fails with a 500. Start-up still succeeds, but no consent page is
        // shown and no consent is recorded.
        backend.answer(PRIVACY_PATH, new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        provider();
        CoreStartupTest.Results results = new CoreStartupTest.Results();
        // init is given the Application, not an activity, so there is no activity to show pages
        // over.
        LGSDKCore.init(app, results);
        Await.until(() -> !results.results.isEmpty());
        assertEquals(Collections.singletonList(success()), results.results);
        assertFalse(agreed());

        List<String> answered = new ArrayList<>();
        // With no activity, the request is answered before this call returns: nothing is granted
        // and the name is denied. The collections print in brackets.
        PermissionFragment.startRequestPermission(true, new String[]{Manifest.permission.READ_PHONE_STATE},
                (granted, denied) -> answered.add(granted + " " + denied));
        assertEquals(Collections.singletonList("[] [" + Manifest.permission.READ_PHONE_STATE + "]"), answered);
    }

    private static String upgrade(boolean force) {
        // Builds a config answer carrying an upgrade offer; force_update selects between the
        // dismissible and the forced variant.
        return "{\"message\":\"success\",\"data\":{\"extra_config\":{\"title\":\"Update\",\"version\":\"2.0\","
                + "\"download_url\":\"https://d.example/a.apk\",\"content\":\"new features\",\"force_update\":" + force + "}}}";
    }

    @Test
    public void theUpgradeOfferShowsOnceADayAndAForcedOneAlwaysAndHoldsTheChain() {
        Statics.prepareInit();
        backend.answer(CONFIG_PATH, upgrade(false));
        CoreStartupTest.Results results = start();
        Await.until(() -> Dialogs.shown(activity, AppUpgradeFragment.class) != null);
        AppUpgradeFragment offer = Dialogs.shown(activity, AppUpgradeFragment.class);
        assertEquals("new features", text(offer, R.id.id_lg_app_upgrade_content));
        // Non-forced offer: cancel is visible and the force button is gone.
        assertEquals(View.VISIBLE, view(offer, R.id.id_lg_app_upgrade_cancel).getVisibility());
        assertEquals(View.GONE, view(offer, R.id.id_lg_app_upgrade_update_force).getVisibility());
        assertTrue(results.results.isEmpty());
        // Cancel releases the chain.
        view(offer, R.id.id_lg_app_upgrade_cancel).performClick();
        Await.until(() -> !results.results.isEmpty());
        assertEquals(Collections.singletonList(success()), results.results);

        // the same day: no offer
        CoreStartupTest.Results second = restart();
        Await.until(() -> !second.results.isEmpty());
        assertEquals(Collections.singletonList(success()), second.results);
        assertNull(Dialogs.shown(activity, AppUpgradeFragment.class));

        // a forced update is offered again, and the chain waits for it
        backend.answer(CONFIG_PATH, upgrade(true));
        CoreStartupTest.Results third = restart();
        Await.until(() -> Dialogs.shown(activity, AppUpgradeFragment.class) != null);
        AppUpgradeFragment forced = Dialogs.shown(activity, AppUpgradeFragment.class);
        assertEquals(View.VISIBLE, view(forced, R.id.id_lg_app_upgrade_update_force).getVisibility());
        assertEquals(View.GONE, view(forced, R.id.id_lg_app_upgrade_cancel).getVisibility());
        // no browser here: the offer stays
        view(forced, R.id.id_lg_app_upgrade_update_force).performClick();
        // Five seconds of virtual time let any posted work after the click settle.
        idle(5000);
        // The toast the SDK shows when launching the browser fails.
        assertEquals("启动浏览器失败", ShadowToast.getTextOfLatestToast());
        assertSame(forced, Dialogs.shown(activity, AppUpgradeFragment.class));
        // After the click the callback is still empty, so the forced offer keeps holding the
        // chain.
        assertTrue(third.results.isEmpty());
    }

    @Test
    public void inADebugBuildTheSandboxNoticeHoldsTheChainUntilItsButton() {
        Statics.prepareInit();
        provider();
        // as lg_debug_switch set to true in the game's resources
        Reflect.onClass(ConfigManager.AppConfig.class).set("mIsDebug", true);
        // The provider was created before this flag was set; only init runs after it.
        CoreStartupTest.Results results = init();
        Await.until(() -> Dialogs.shown(activity, StandardFragmentDialog.class) != null);
        StandardFragmentDialog notice = Dialogs.shown(activity, StandardFragmentDialog.class);
        // The title identifies this dialog as the sandbox notice.
        assertEquals("沙盒环境", text(notice, R.id.lg_sdk_common_dialog_tv_title));
        // Two seconds pass and the notice is still holding the chain, so it does not dismiss
        // itself within that time.
        idle(2000);
        assertTrue(results.results.isEmpty());

        // The notice's enhance button is what releases the chain.
        view(notice, R.id.lg_sdk_common_enhance_btn).performClick();
        Await.until(() -> !results.results.isEmpty());
        assertEquals(Collections.singletonList(success()), results.results);
    }

    @Test
    public void theSplashVideoPlaysOverTheGameThenLetsTheWaitingInitGoOn() {
        Statics.prepareInit();
        GameSdkCoreInit.init(app);
        // as lg_splash_effect_switch set to true in the game's resources
        Reflect.onClass(ConfigManager.AppConfig.class).set("mIsOpenSplashEffect", true);
        // Registers GameActivity as the package's launcher activity. The splash is started over
        // that activity, not over the plain Activity resumed first.
        ComponentName game = new ComponentName(app, GameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        provider();
        // By the time the game calls init, the provider has already started the init dispatch.
        assertTrue(Reflect.onClass(InitDispatcher.class).<Boolean>get("initStarted"));
        CoreStartupTest.Results results = new CoreStartupTest.Results();
        // init is called with the Application before any game activity exists; results stays empty
        // until the video ends.
        LGSDKCore.init(app, results);
        // another page of the game resumes before its main activity
        Robolectric.buildActivity(Activity.class).setup();

        // Resuming the launcher activity is what starts the splash page.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashEffectPortraitActivity.class.getName(), splash.getComponent().getClassName());
        // the placeholder video lasts a second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SplashEffectManager.getVideoUri(app)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<SplashEffectPortraitActivity> page = Robolectric.buildActivity(SplashEffectPortraitActivity.class, splash).setup();
        ViewGroup decor = (ViewGroup) page.get().getWindow().getDecorView();
        // The player is added as the last child of the decor view.
        View player = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(player instanceof SplashPlayer);
        // Halfway through the video the page is still up and init is still waiting.
        idle(500);
        assertFalse(page.get().isFinishing());
        assertTrue(results.results.isEmpty());

        // 500 + 600 = 1100 ms passes the 1000 ms duration, so the player removes itself and the
        // page finishes, which lets init go on.
        idle(600);
        assertNull(player.getParent());
        assertTrue(page.get().isFinishing());
        Await.until(() -> !results.results.isEmpty());
        assertEquals(Collections.singletonList(success()), results.results);
    }

    static String onMain(String name) {
        // Appends " off main" when called on any thread other than the main looper's, so the log
        // records where each entry ran.
        return name + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main");
    }

    /**
     * A chain step whose execute only logs its name. The test calls finish() itself to move the
     * chain on.
     */
    static class Step extends BaseTask {
        final List<String> log;
        final String name;

        Step(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void execute() {
            log.add(onMain(name));
        }
    }

    @Test
    public void stepsRunInOrderOnTheMainThreadEachOnceAfterThePreviousFinishes() throws Exception {
        List<String> log = new ArrayList<>();
        Step a = new Step(log, "a");
        Step b = new Step(log, "b");
        // start() runs the first step at once, on this (main) thread.
        new TaskChain().add(a).add(b).setListener(new TaskChain.Listener() {
            @Override
            public void onFinish() {
                super.onFinish();
                log.add(onMain("done"));
            }
        }).start();
        // Only a has run; b waits until a finishes.
        assertEquals(Collections.singletonList("a"), log);
        a.finish();
        // A second finish on a is ignored, so b is logged only once.
        a.finish();
        assertEquals(Arrays.asList("a", "b"), log);
        // a step that finishes on another thread: the listener runs on the main thread
        Thread worker = new Thread(b::finish);
        worker.start();
        worker.join();
        assertEquals(Arrays.asList("a", "b"), log);
        // idle(0) runs the posted listener without advancing time, and "done" carries no " off
        // main" suffix.
        idle(0);
        assertEquals(Arrays.asList("a", "b", "done"), log);
    }
}
