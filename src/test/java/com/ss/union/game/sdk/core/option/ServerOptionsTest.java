/*
 * Feeds /game_sdk/config replies to the option store and reads each store back. Some tests make a
 * real request through AgeTipsConfigRequester against the local Backend, and others parse the JSON
 * and call OptionApplier.apply directly. REPLY carries one section per store, and tests change it
 * with String.replace to drop a video or alter share_count. Together they check that fields
 * missing from a reply keep stored or default values, that extra_config is the exception and is
 * cleared, that video rows keep their show count across applies, and that two daily limits reset
 * once their stored timestamp is a day old.
 */
package com.ss.union.game.sdk.core.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.core.age_tips.AgeTipsConfigRequester;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.database.VideoShareConfigManager;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore.OptionApplier;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore.OptionApplier.AntiAddictionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.util.AppContext;
import app.common.util.SpUtils;
import app.net.request.callback.ResponseCallback;
import support.Await;
import support.Backend;
import support.Statics;

/**
 * Server options from a /game_sdk/config reply, applied to the option store and the video-share table.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerOptionsTest {

    static final String CONFIG_PATH = "/game_sdk/config";
    /**
     * Two videos, ids 1 and 2, so a later test can remove the second one by string replacement. No
     * account section is given under anti_addiction, so the account store keeps its defaults.
     */
    static final String REPLY = "{\"message\":\"success\",\"data\":{"
            + "\"float_ball\":{\"can_show\":true,\"icon\":\"i\",\"click_url\":\"u\"},"
            + "\"anti_addiction\":{\"device\":{\"auto_show\":false,\"can_close\":true}},"
            + "\"age_tips\":{\"content\":\"c\"},"
            + "\"extra_config\":{\"download_url\":\"d\",\"version\":\"2\"},"
            + "\"high_quality_video\":{\"share_count\":3,\"videos\":["
            + "{\"video_id\":1,\"video_url\":\"v1\"},{\"video_id\":2,\"video_url\":\"v2\"}]}}}";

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

    @Test
    public void aServedConfigReachesEveryReader() throws Exception {
        backend.answer(CONFIG_PATH, REPLY);
        final List<String> answers = new ArrayList<>();
        // The fetch answers with the age-tips content, and per the assertions that follow, the
        // same reply also fills every other store.
        AgeTipsConfigRequester.fetch(new ResponseCallback<String>() {
            @Override
            public void onResponse(String s) {
                answers.add(s);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code);
            }
        });
        Await.until(() -> !answers.isEmpty());
        assertEquals("c", answers.get(0));
        // The request form must carry sup_record_screen=1.
        assertTrue(backend.last(CONFIG_PATH).getBody().readUtf8().contains("sup_record_screen=1"));

        assertTrue(OptionApplier.FloatBallStore.canShow());
        assertEquals("i", OptionApplier.FloatBallStore.getIcon());
        assertEquals("u", OptionApplier.FloatBallStore.getClickUrl());
        assertFalse(AntiAddictionStore.DeviceRealNameStore.autoShow());
        assertTrue(AntiAddictionStore.DeviceRealNameStore.canClose());
        // the reply says nothing of the account window: its defaults hold
        assertTrue(AntiAddictionStore.AccountRealNameStore.autoShow());
        assertEquals("c", OptionApplier.AgeTipsStore.getContent());
        assertEquals("d", OptionApplier.ConfigHolder.config.downloadUrl);
        assertEquals("2", OptionApplier.ConfigHolder.config.version);
        assertEquals(3, OptionApplier.HighQualityVideoStore.getShareCount());
        // Only the "v" prefix is checked, because either video may be the one handed back.
        assertTrue(OptionApplier.HighQualityVideoStore.getVideoShareConfig().videoUrl.startsWith("v"));
    }

    @Test
    public void videoRowsKeepTheirShowCountAndLeaveWithTheList() throws Exception {
        // Applies the parsed reply directly, with no request to the Backend.
        OptionApplier.apply(GameSDKOption.parse(new JSONObject(REPLY)));
        // With video 1's row at show count 5, the store hands back video 2.
        VideoShareConfigManager.getInstance(AppContext.getContext()).getVideoShareDao().updateShowCount(1, 5);
        GameSDKOption.VideoShareConfig first = OptionApplier.HighQualityVideoStore.getVideoShareConfig();
        assertEquals(2, first.videoId);
        assertEquals("v2", first.videoUrl);

        // Removing video 2 leaves only video 1 in the list. It is then handed back with its show
        // count still 5, so re-applying the list did not reset existing rows.
        OptionApplier.apply(GameSDKOption.parse(new JSONObject(REPLY.replace(",{\"video_id\":2,\"video_url\":\"v2\"}", ""))));
        first = OptionApplier.HighQualityVideoStore.getVideoShareConfig();
        assertEquals(1, first.videoId);
        assertEquals(5, first.showCount);
    }

    @Test
    public void aReplyWithoutDataKeepsWhatWasStored() throws Exception {
        OptionApplier.apply(GameSDKOption.parse(new JSONObject(REPLY)));
        // A reply without data still parses, and its ageTips content is the empty string rather
        // than null.
        GameSDKOption empty = GameSDKOption.parse(new JSONObject("{\"message\":\"success\"}"));
        OptionApplier.apply(empty);
        assertEquals("", empty.ageTips.content);
        assertEquals("i", OptionApplier.FloatBallStore.getIcon());
        assertFalse(AntiAddictionStore.DeviceRealNameStore.autoShow());
        assertEquals(3, OptionApplier.HighQualityVideoStore.getShareCount());
        // Unlike the other stores, the config holder does not keep the extra_config from the first
        // apply: after an empty apply it is null.
        assertNull(OptionApplier.ConfigHolder.config);
    }

    @Test
    public void dailyLimitsCountWithinADayAndStartAgainOnTheNext() throws Exception {
        // 24 * 3600 * 1000 = 86,400,000 ms, one day. The L suffix makes the product a long,
        // matching currentTimeMillis.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // The stores keep their timestamps in the "lg_game_option" prefs, so the test ages them by
        // writing the keys directly.
        SpUtils prefs = SpUtils.getInstance("lg_game_option");
        OptionApplier.apply(GameSDKOption.parse(new JSONObject("{\"data\":{\"splash_ad\":{\"group\":\"B1\",\"enable\":1}}}")));
        // The first shouldLoad of a day is true and the second on the same day is false. After the
        // last-load time is pushed back a day it is true again.
        assertTrue(OptionApplier.SplashAdStore.shouldLoad());
        assertFalse(OptionApplier.SplashAdStore.shouldLoad());
        prefs.put("sp_key_splash_ad_config_load_last_time", yesterday);
        assertTrue(OptionApplier.SplashAdStore.shouldLoad());

        // With the update time a day old, share_count 5 is taken. The second apply on the same day
        // is ignored, so the count stays 5 rather than 3.
        prefs.put("sp_key_high_quality_video_last_update_time", yesterday);
        OptionApplier.apply(GameSDKOption.parse(new JSONObject(REPLY.replace("\"share_count\":3", "\"share_count\":5"))));
        assertEquals(5, OptionApplier.HighQualityVideoStore.getShareCount());
        OptionApplier.apply(GameSDKOption.parse(new JSONObject(REPLY)));
        assertEquals(5, OptionApplier.HighQualityVideoStore.getShareCount());
    }
}
