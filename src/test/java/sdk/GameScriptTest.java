/*
 * Checks the calls the game's script makes through SdkManager, with the game's own AppActivity as
 * the screen inside the ad host. setUp writes the container marks, registers the host and init
 * providers, builds AppActivity and waits for init success without calling VGameCore.init itself.
 * Each test then watches the started activities and the scripts the Cocos bridge has evaluated.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.adhost.AdHostActivity;
import standin.adhost.AdHostProvider;
import support.Await;
import support.Backend;
import support.Statics;

/**
 * The game's script calls, from the game's own activity started inside the ad host.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptTest {

    private Backend backend;
    private AppActivity game;

    @Before
    public void setUp() throws IOException {
        Application app = Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        // Marks go into meta-data before either provider or the activity is created, the same
        // order RewardedAdTest.startGame keeps.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                AdHostProvider.containerMarks();
        Robolectric.setupContentProvider(AdHostProvider.class, AdHostProvider.AUTHORITY);
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // There is no init call here, so the wait depends on the provider and the game activity
        // bringing the SDK up.
        Await.until(VGameCore::isSdkInitSuccess);
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    @Test
    public void playVideoReportsTheWatchedAdToTheScript() {
        SdkManager.PlayVideo();
        // peek leaves the launch queued for the getNextStartedActivity call that follows.
        Await.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent ad = shadowOf(game).getNextStartedActivity();
        assertEquals(AdHostActivity.ACTION, ad.getAction());
        AdHostActivity host = Robolectric.buildActivity(AdHostActivity.class, ad).setup().get();
        ArrayList<View> watched = new ArrayList<>();
        host.findViewById(android.R.id.content).findViewsWithText(watched, "watched", View.FIND_VIEWS_WITH_TEXT);
        watched.get(0).performClick();
        // Snapshot of the scripts evaluated so far; the wait needs at least one more, and the
        // newest must report the closed ad as success.
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated();
        Await.until(() -> Cocos2dxJavascriptJavaBridge.evaluated().size() > scripts.size());
        List<String> now = Cocos2dxJavascriptJavaBridge.evaluated();
        assertEquals("sdk.AndroidSDK.onAdClose('success');", now.get(now.size() - 1));
    }

    @Test
    public void insertAdsAreShownOnceAMinute() throws InterruptedException {
        SdkManager.ShowInsertAd();
        Await.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Consumes the first insert ad's host launch so the queue is empty for the final check.
        shadowOf(game).getNextStartedActivity();
        // past the ad service's own one-second limit, within the game's minute
        Thread.sleep(1100);
        SdkManager.ShowFullVideo();
        SdkManager.ShowInsertAd();
        Await.until(() -> true);
        // Nothing may start after the first launch: both the full video and the second insert ad
        // must leave the queue empty.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
