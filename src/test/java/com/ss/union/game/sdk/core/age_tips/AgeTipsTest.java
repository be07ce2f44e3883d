/*
 * Tests the age-tips detail page and badge under Robolectric, with a Backend mock answering the
 * config endpoint. The page takes its text from the age_tips object of the config answer and
 * stores it in GameOptionStore. The next show reuses the stored text without a new request. A
 * failed fetch shows the no-network card, whose retry loads again. The badge test sets the
 * configured age level directly on AgeTipsConfig and reads the logged events back through Events.
 */
package com.ss.union.game.sdk.core.age_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.v.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import support.Await;
import support.Backend;
import support.Events;
import support.Statics;

/**
 * The age-tips badge and the detail page with its content from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeTipsTest {

    /**
     * Config endpoint that carries the age_tips content. Its request count tells whether the page
     * fetched the text or used the stored copy.
     */
    static final String CONFIG_PATH = "/game_sdk/config";

    private Application app;
    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Statics.reset returns the Application, which is kept for AgeTipsConfig.getInstance.
        app = Statics.reset();
        backend = new Backend();
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    /**
     * Returns the view of the last entry in the fragment list of the dialog tagged lg_dialog,
     * which is the page under test.
     */
    private View page() {
        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        return dialog.getFragments().get(dialog.getFragments().size() - 1).getView();
    }

    /**
     * Returns the content text only while its scroll view is visible and null otherwise, so text
     * left in a hidden view never counts as shown.
     */
    private String shownText() {
        View page = page();
        return page.findViewById(R.id.lg_age_tips_window_scroll_view).getVisibility() == View.VISIBLE
                ? ((TextView) page.findViewById(R.id.lg_age_tips_window_text_content)).getText().toString() : null;
    }

    /**
     * True when the no-network card on the current page is visible.
     */
    private boolean cardShown() {
        return page().findViewById(R.id.lg_age_tips_window_no_net_card).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pageShowsTheServerContentThenTheStoredOne() {
        // The first show fetches x and stores it. After closing, a second show displays the stored
        // x, and the request count stays at one.
        backend.answer(CONFIG_PATH, "{\"message\":\"success\",\"data\":{\"age_tips\":{\"content\":\"x\"}}}");
        LGAgeTipsDetailFragment.show(null);
        Await.until(() -> "x".equals(shownText()));
        assertEquals("x", GameOptionStore.OptionApplier.AgeTipsStore.getContent());

        page().findViewById(R.id.lg_btn_close).performClick();
        LGAgeTipsDetailFragment.show(null);
        Await.until(() -> "x".equals(shownText()));
        assertEquals(1, backend.count(CONFIG_PATH));
    }

    @Test
    public void aFailedFetchShowsTheNoNetworkCardAndRetryLoads() {
        // A 500 answer leaves the card visible and no text shown. Retrying against a good answer
        // hides the card, shows y and makes a second request.
        backend.answer(CONFIG_PATH, new MockResponse().setResponseCode(500));
        LGAgeTipsDetailFragment.show(null);
        Await.until(this::cardShown);
        assertNull(shownText());

        backend.answer(CONFIG_PATH, "{\"message\":\"success\",\"data\":{\"age_tips\":{\"content\":\"y\"}}}");
        page().findViewById(R.id.lg_tv_retry).performClick();
        Await.until(() -> "y".equals(shownText()));
        assertEquals(View.GONE, page().findViewById(R.id.lg_age_tips_window_no_net_card).getVisibility());
        assertEquals(2, backend.count(CONFIG_PATH));
    }

    @Test
    public void badgeShowsTheConfiguredAgeAndLogsItsEvents() {
        // Starting from GONE, the default type leaves the badge untouched. The marker event proves
        // the event store works and that nothing was logged before it.
        AgeTipsImageView badge = new AgeTipsImageView(activity);
        badge.setVisibility(View.GONE);
        // the default type (-1) shows nothing and logs nothing
        badge.showAgeTip(activity, AgeTipsImageView.ShowSource.PAGE);
        assertEquals(View.GONE, badge.getVisibility());
        PageStater.onEvent("marker", Collections.singletonMap("k", "v"));
        assertEquals(Collections.singletonList("marker {\"k\":\"v\"}"), Events.stored(1));

        // At level TWELVE the badge becomes visible with the twelve drawable and logs request and
        // show events. A click logs a click event and still reaches the listener set here.
        AgeTipsConfig.getInstance(app).ageTipsType = AgeTipsConfig.AgeTipsLevel.TWELVE;
        final int[] clicks = {0};
        badge.setOnClickListener(v -> clicks[0]++);
        badge.showAgeTip(activity, AgeTipsImageView.ShowSource.PAGE);
        badge.performClick();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.lg_age_12_tips, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(1, clicks[0]);
        assertEquals(Arrays.asList("marker {\"k\":\"v\"}",
                "ohayoo_sdk_age {\"age_request\":\"" + ConfigManager.AppConfig.appName() + "\"}",
                "ohayoo_sdk_age {\"age_show\":\"twelve_show\"}",
                "ohayoo_sdk_age {\"age_click\":\"twelve_click\"}"), Events.stored(4));
    }
}
