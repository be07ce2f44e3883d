/*
 * Checks AgreementNavigator's protocol pages and two calls of ValueAddedServiceImpl, startBrowser
 * and verifySensitiveWords. Pages open as fragments stacked in one MainDialog found by the tag
 * "lg_dialog". The helpers read the top fragment's WebView to learn which URL it loaded. Each
 * action is followed by a one-second idle of the main looper so the dialog and fragment work
 * completes. The service tests call once before initSdk and once after, to show that a call has no
 * effect until init succeeds.
 */
package com.ss.union.game.sdk.core.valueAdded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.agreement.AgreementNavigator;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.gameprotect.BlackWordManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import support.Await;
import support.Backend;
import support.Events;
import support.Statics;

/**
 * The protocol pages and the value-added service that the dev kit hands the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueAddedServiceTest {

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

    private static void idle() {
        // Runs main-looper tasks that are due within the next second, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private MainDialog dialog() {
        // Returns null when no dialog is shown, so callers use it only after a page has opened.
        return (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
    }

    private Fragment shownPage() {
        List<Fragment> pages = dialog().getFragments();
        // The last fragment is the page on top. An empty list would throw.
        return pages.get(pages.size() - 1);
    }

    private String loadedUrl() {
        WebView web = shownPage().getView().findViewById(R.id.lg_browser_web_view);
        // The WebView shadow records the last URL passed to loadUrl.
        return shadowOf(web).getLastLoadedUrl();
    }

    private void initSdk() {
        final boolean[] done = {false};
        LGSDKCore.init(activity, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                done[0] = true;
            }

            @Override
            public void onInitFailed(int code, String reason) {
            }
        });
        Await.until(() -> done[0]);
        // Init's own events are dropped, so Events.stored later sees only the events this test
        // causes.
        Events.dropInitEvents();
    }

    @Test
    public void protocolPagesOpenTheUrlsThePrivacyConfigSet() {
        // as the privacy step stores the URLs of its reply
        AgreementNavigator.setPrivacyProtocol("https://p.example/privacy");
        AgreementNavigator.setUserProtocol("https://p.example/user");
        // as the dev kit's openPrivacyProtocol opens it, with no host page
        AgreementNavigator.openPrivacyPolicy(null);
        // Opening the privacy page with a null host creates the dialog with that page on top.
        idle();
        assertEquals("https://p.example/privacy", loadedUrl());

        // a link on an open page pushes the next page into the same dialog
        BaseFragment host = (BaseFragment) shownPage();
        // Opening from a shown page stacks the user page on top in the same dialog.
        AgreementNavigator.openUserAgreement(host);
        idle();
        assertEquals("https://p.example/user", loadedUrl());
        // A full back press, down then up, pops only the top page. The dialog stays showing, with
        // the privacy page back on top.
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog().getDialog().isShowing());
        assertEquals("https://p.example/privacy", loadedUrl());
    }

    @Test
    public void startBrowserOpensTheValidatePageOnlyAfterInit() {
        ValueAddedServiceImpl.getInstance().startBrowser("https://a.example/?q=1");
        idle();
        // Before init, startBrowser opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        initSdk();
        ValueAddedServiceImpl.getInstance().startBrowser("https://a.example/?q=1");
        idle();
        assertEquals("https://u.platform.example/uapp/front/validate?redirect_url=https%3A%2F%2Fa.example%2F%3Fq%3D1",
                loadedUrl());
    }

    @Test
    public void sensitiveWordsAreCheckedAfterInitAndReported() {
        IValueAddedService service = ValueAddedServiceImpl.getInstance();
        // The result is -1 before init, and still -1 after init until BlackWordManager.init runs.
        assertEquals(-1, service.verifySensitiveWords("hello"));
        initSdk();
        assertEquals(-1, service.verifySensitiveWords("hello"));
        // the init step that starts the content check with the game's app id
        BlackWordManager.init("ap1", false, true);
        // After BlackWordManager.init, clean text gives 1 and text with a blocked word gives 0.
        assertEquals(1, service.verifySensitiveWords("hello"));
        assertEquals(0, service.verifySensitiveWords("一起赌博吧"));
        // In order, these line up with the three calls after init: the -1 and the 0 report
        // blackword_fail, and the 1 reports blackword_pass.
        assertEquals(Arrays.asList(
                "ohayoo_sdk_blackword {\"blackword_result\":\"blackword_fail\"}",
                "ohayoo_sdk_blackword {\"blackword_result\":\"blackword_pass\"}",
                "ohayoo_sdk_blackword {\"blackword_result\":\"blackword_fail\"}"), Events.stored(3));
    }
}
