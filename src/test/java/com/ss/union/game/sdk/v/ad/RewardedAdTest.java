/*
 * Drives rewarded-ad requests end to end under Robolectric. Each test resets shared state, has a
 * local backend answer the buyout SDK config, and starts the game through VGameCore.init. It then
 * calls showAd and plays the host's part, either by tapping buttons in the host activity or by
 * sending results over the binder carried in the launch intent. Every callback lands in the shared
 * listener, which appends one line to results, and each test asserts that list exactly.
 */
package com.ss.union.game.sdk.v.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;
import com.playgame.buyoutsdk.ui.RemindActivity;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.fragment.AdInitFailTipsFragment;
import com.ss.union.game.sdk.v.ad.fragment.AdReplayTipsFragment;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.core.R;
import com.ss.union.game.sdk.v.core.updateVTips.fragment.VAppNotSupportTipsFragment;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.buyout.util.BuyoutConfigStore;
import buyout.chapterad.ChapterAd;
import buyout.chapterad.ChapterAdService;
import standin.adhost.AdHostActivity;
import standin.adhost.AdHostProvider;
import support.Await;
import support.Backend;
import support.Dialogs;
import support.Statics;

/**
 * Rewarded ads asked for by the game, shown by the ad host stand-in, after VGameCore.init.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    private Application app;
    private Backend backend;
    private Activity game;
    /**
     * One string per listener call; tests compare it with an exact list, so an extra or repeated
     * callback fails them.
     */
    private final List<String> results = new ArrayList<>();

    private final IAdListener listener = new IAdListener() {
        @Override
        public void onSuccess(int type, String name, int amount, int adStyle, String tip) {
            // Echoes every argument in order, so a successful showAd(4, "n", 1, 0, "t", listener)
            // logs "success 4 n 1 0 t".
            results.add("success " + type + " " + name + " " + amount + " " + adStyle + " " + tip);
        }

        @Override
        public void onError(int code, String message) {
            // Only the code is kept and the message is dropped, so tests tell refusals apart by
            // code alone.
            results.add("error " + code);
        }
    };

    @Before
    public void setUp() throws IOException {
        app = Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        // The mmy_web_url here is the value startGame waits to see in BuyoutConfigStore and the
        // one the update dialog later opens, so the three strings must match.
        backend.answer("/vapp/buyout/sdk_config", "{\"code\":0,\"message\":\"success\",\"data\":{\"mmy_web_url\":"
                + "\"https://w.example/\",\"config_info\":\"c\",\"destination_url\":\"d\"}}");
        Robolectric.setupContentProvider(AdHostProvider.class, AdHostProvider.AUTHORITY);
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    /**
     * The game started inside the ad host (its marks in the meta-data), then VGameCore.init.
     */
    private void startGame(Bundle marks) {
        // Null marks leave the meta-data untouched, which is how the test for a game outside the
        // host starts.
        if (marks != null) {
            // Writes the marks into the application's meta-data through Robolectric's package
            // manager shadow, so the game appears to run inside the host.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = marks;
        }
        // The init provider is created only after the meta-data is written, so anything it reads
        // while starting already sees the marks.
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> init = new ArrayList<>();
        // Either callback adds an entry, but the wait below also needs isSdkInitSuccess, so a
        // failed init never satisfies it.
        VGameCore.init(game, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                init.add(did);
            }

            @Override
            public void onInitFailed(int code, String message) {
                init.add("failed " + code);
            }
        });
        // Holds until init succeeded, its callback ran and the config answered in setUp has stored
        // its web URL, so tests can show ads and use that URL at once.
        Await.until(() -> VGameCore.isSdkInitSuccess() && !init.isEmpty()
                && "https://w.example/".equals(BuyoutConfigStore.getInstance().getWebUrl()));
    }

    private Intent hostIntent() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one launch
        // and a later call sees the next.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AdHostActivity.ACTION, intent.getAction());
        return intent;
    }

    private static void answer(Intent hostIntent, String button) {
        // Starts the host activity with the game's own launch intent, so it reads the same extras
        // the SDK put in.
        Activity host = Robolectric.buildActivity(AdHostActivity.class, hostIntent).setup().get();
        View root = host.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case; the first
        // match is tapped, and no match throws from get(0).
        root.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void aWatchedAdRewardsOnce() throws Exception {
        startGame(AdHostProvider.containerMarks());
        // After a start with the container marks, ChapterAd must report this package name and the
        // debug service this exact version string.
        assertEquals("com.playgame.havefun", ChapterAd.getAppInfo().getPackageName());
        assertEquals("1300 - 2310 - ", VGameCore.getDebugService().getSdkVersion());

        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        Intent intent = hostIntent();
        // Type and amount reach the host as intent extras; 0 is the default, so a missing extra
        // fails both checks.
        assertEquals(4, intent.getIntExtra("RewardType", 0));
        assertEquals(1, intent.getIntExtra("RewardAmount", 0));
        answer(intent, "watched");
        // Waits for the first callback only; the repeated answer below is then judged against this
        // single entry.
        Await.until(() -> !results.isEmpty());
        // the host's second answer on the same binder is not delivered again
        ChapterAdService.AdResultStub.asInterface(intent.getExtras().getBinder("GameBinder")).sendMessage(200, "again");
        Await.until(() -> true);
        // Exactly one success, echoing showAd's arguments, shows the repeated binder message added
        // nothing.
        assertEquals(List.of("success 4 n 1 0 t"), results);
    }

    @Test
    public void anAdClosedEarlyOffersAReplay() {
        startGame(AdHostProvider.containerMarks());
        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        // An early close adds no callback; the SDK shows the replay dialog instead, and results
        // stays empty until exit.
        answer(hostIntent(), "closed early");
        Await.until(() -> Dialogs.shown(game, AdReplayTipsFragment.class) != null);
        // Retry must launch the host again, which hostIntent on the next line asserts.
        Dialogs.shown(game, AdReplayTipsFragment.class).getView().findViewById(R.id.v_fragment_ad_replay_retry).performClick();
        answer(hostIntent(), "closed early");
        Await.until(() -> Dialogs.shown(game, AdReplayTipsFragment.class) != null);
        // Exit ends the request, and only then does the listener get error 0, the single entry
        // expected.
        Dialogs.shown(game, AdReplayTipsFragment.class).getView().findViewById(R.id.v_fragment_ad_replay_exit).performClick();
        Await.until(() -> !results.isEmpty());
        assertEquals(List.of("error 0"), results);
    }

    @Test
    public void anExpiredConfigIsFetchedAgainOnRetry() throws Exception {
        startGame(AdHostProvider.containerMarks());
        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        Intent intent = hostIntent();
        // Sends 403 straight over the binder from the launch intent, without building the host
        // activity; the SDK answers with its init-fail dialog.
        ChapterAdService.AdResultStub.asInterface(intent.getExtras().getBinder("GameBinder")).sendMessage(403, "expired");
        Await.until(() -> Dialogs.shown(game, AdInitFailTipsFragment.class) != null);
        // Retry must lead to a new host launch, and the success comes from that second launch.
        Dialogs.shown(game, AdInitFailTipsFragment.class).getView().findViewById(R.id.v_fragment_ad_init_fail_tips_retry).performClick();
        // peekNextStartedActivity leaves the intent queued, so hostIntent can still take and check
        // it.
        Await.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        answer(hostIntent(), "watched");
        Await.until(() -> !results.isEmpty());
        assertEquals(List.of("success 4 n 1 0 t"), results);
    }

    @Test
    public void requestsAreRefusedByTheirRules() throws InterruptedException {
        // Asked before startGame, so this request arrives before the SDK is initialised.
        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        startGame(AdHostProvider.containerMarks());
        Thread.sleep(1000);
        VGameAd.getAdService().showAd(99, "n", 1, 0, "t", listener);
        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        Await.until(() -> results.size() == 3);
        // The three refusals must carry exactly these codes in this order; a success or a fourth
        // callback breaks the match.
        assertEquals(List.of("error 162701100", "error 162701101", "error 162701102"), results);
    }

    @Test
    public void outsideTheHostTheGameRemindsThePlayer() {
        startGame(null);
        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        // The reminder is checked by class and by FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from outside an activity.
        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        assertTrue((remind.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Checked without waiting, so the reminder launch and the refusal must both have happened
        // by the time showAd returns.
        assertEquals(List.of("error 162701103"), results);
    }

    @Test
    public void anOldHostAsksForAnUpdate() {
        Bundle marks = AdHostProvider.containerMarks();
        // Same marks, but the host reports no chapter-ad support, which must lead to the
        // not-supported dialog rather than a launch.
        marks.putBoolean("is_support_chapter_ad", false);
        startGame(marks);
        VGameAd.getAdService().showAd(4, "n", 1, 0, "t", listener);
        Await.until(() -> Dialogs.shown(game, VAppNotSupportTipsFragment.class) != null);
        Dialogs.shown(game, VAppNotSupportTipsFragment.class).getView()
                .findViewById(R.id.v_fragment_vapp_not_support_tips_update).performClick();
        // Update must open the config's mmy_web_url in a view intent, and the request is then
        // refused with 162701104.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://w.example/", open.getDataString());
        assertEquals(List.of("error 162701104"), results);
    }
}
