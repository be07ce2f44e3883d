/*
 * Drives the float ball that LGFloatBallUtils adds as a window over the activity. The tests cover
 * whether it appears, its icon download, tucking behind the edge, tapping, drag-to-close, and the
 * ad-coupon mode that consumes a coupon on the local Backend and rewards the game through a
 * callback. setUp initialises the SDK, drops its events and turns the float-ball switch on by
 * reflection, so every test starts with the ball allowed. Time is advanced on the main looper in
 * 50 ms steps, and windows are counted from WindowManagerGlobal's view list to see the ball and
 * the close target come and go.
 */
package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.ui.floatview.FloatLifecycle;
import com.ss.union.game.sdk.common.ui.floatview.FloatView;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;
import com.ss.union.game.sdk.core.vapp.floatball.FloatBall;
import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.common.util.SpUtils;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import support.Await;
import support.Backend;
import support.Events;
import support.Statics;

/**
 * The float ball over the game, its drag-to-close target, and the ad-coupon mode against a local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    static final String CONSUME_PATH = "/game_sdk/vapp/tool/consume/device";

    private Backend backend;
    private Activity activity;
    /**
     * Counts calls to the reward callback passed into coupon mode.
     */
    private int rewards;
    private final LGAdVolumeRewardCallBack reward = () -> rewards++;

    @Before
    public void setUp() throws IOException {
        Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        Events.dropInitEvents();
        // as lg_dan_juan_float_ball_switch set to true in the game's resources
        Reflect.onClass(ConfigManager.DanJuanConfig.class).set("mDanJuanFloatBallSwitch", true);
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    /**
     * Lets time pass in steps, so that what a delayed task starts (an animation) runs too.
     */
    private static void idle(int ms) {
        // Idles in 50 ms steps, so a task posted during one step runs in a later one. The total
        // rounds up to a multiple of 50: idle(120) runs three steps, 150 ms.
        for (int passed = 0; passed < ms; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int windows() {
        // Reads the process-wide mViews list of WindowManagerGlobal by reflection. Its size counts
        // every window added, including the ball and the close target.
        return Reflect.onClass("android.view.WindowManagerGlobal").call("getInstance").<List<?>>get("mViews").size();
    }

    private static int x(FloatView view) {
        // x of the ball window's layout params, read from its private field.
        return Reflect.on(view).field("layoutParams").<Integer>get("x");
    }

    private static <T extends View> T find(FloatBall ball, int id) {
        return ball.getView().findViewById(id);
    }

    private void touch(FloatBall ball, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // obtain sets x, y as the raw screen position. setLocation then moves only the
        // view-relative point to 20, 20, so each touch lands inside the ball while the raw
        // position tracks the drag.
        event.setLocation(20, 20);
        ball.getView().dispatchTouchEvent(event);
    }

    private String loadedUrl() {
        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        // Reads the first fragment of the dialog, not the top one.
        WebView web = dialog.getFragments().get(0).getView().findViewById(R.id.lg_browser_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    private FloatBall couponMode() {
        // The cast holds only while the switch is on.
        FloatBall ball = (FloatBall) LGFloatBallUtils.createBall(activity);
        // The ball is let settle before the reward scene is requested.
        idle(100);
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(activity, reward);
        idle(500);
        return ball;
    }

    @Test
    public void ballShowsOnlyWithTheSwitchWithTheServerIconAndTucksAway() throws Exception {
        int before = windows();
        // With the switch off, createBall returns a FloatLifecycle that is not a FloatBall and
        // adds no window.
        Reflect.onClass(ConfigManager.DanJuanConfig.class).set("mDanJuanFloatBallSwitch", false);
        FloatLifecycle none = LGFloatBallUtils.createBall(activity);
        assertFalse(none instanceof FloatBall);
        assertEquals(before, windows());

        // The 6x4 PNG's width of 6 is what shows the downloaded icon has replaced the default one.
        Bitmap icon = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Backend answers and counts the icon URL's path, /icon.png.
        backend.answer("/icon.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        GameOptionStore.OptionApplier.apply(GameSDKOption.parse(new JSONObject(
                "{\"data\":{\"float_ball\":{\"can_show\":true,\"icon\":\"https://api-main.example/icon.png\"}}}")));
        Reflect.onClass(ConfigManager.DanJuanConfig.class).set("mDanJuanFloatBallSwitch", true);
        FloatBall ball = (FloatBall) LGFloatBallUtils.createBall(activity);
        // Creating the ball adds exactly one window.
        assertEquals(before + 1, windows());
        ImageView ballView = find(ball, R.id.lg_iv_ball);
        Await.until(() -> ballView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ballView.getDrawable()).getBitmap().getWidth() == 6);
        assertTrue(ball.getView().isAttachedToWindow());
        // The icon is fetched once.
        assertEquals(1, backend.count("/icon.png"));

        // two seconds after it shows, the ball tucks half behind the right edge; the place it left is kept
        int screenWidth = FloatView.getScreenWidth(activity);
        int shown = x(ball);
        idle(2500);
        // The tucked x is screen width minus half the ball width. For example, a 1080 px screen
        // and a 120 px ball give 1020.
        assertEquals(screenWidth - ball.getView().getWidth() / 2, x(ball));
        // The x before tucking is saved under key_float_ball_x.
        assertEquals(shown, SpUtils.getInstance().getInt("key_float_ball_x", -1));
    }

    @Test
    public void tapBringsATuckedBallBackThenOpensTheCommunityPage() {
        FloatBall ball = (FloatBall) LGFloatBallUtils.createBall(activity);
        idle(2500);
        int tucked = x(ball);
        View ballView = find(ball, R.id.lg_iv_ball);
        // The first tap only brings the ball back in (x falls) and opens no dialog.
        ballView.performClick();
        idle(100);
        assertTrue(x(ball) < tucked);
        assertNull(activity.getFragmentManager().findFragmentByTag("lg_dialog"));

        // The second tap opens the community page and records click_floating_ball.
        ballView.performClick();
        idle(500);
        assertEquals("https://game-community.example/v/front/community", loadedUrl());
        assertEquals(Collections.singletonList("click_floating_ball "), Events.stored(1));
    }

    @Test
    public void dropOnTheCloseTargetDestroysTheBall() {
        FloatBall ball = (FloatBall) LGFloatBallUtils.createBall(activity);
        idle(100);
        // Windows are counted after the ball exists, so its own window is included.
        int before = windows();
        // A down and two moves start a drag, which adds the close-target window.
        touch(ball, MotionEvent.ACTION_DOWN, 300, 150);
        touch(ball, MotionEvent.ACTION_MOVE, 280, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 270, 220);
        // the "drop here to close" target shows at the bottom while the ball is dragged
        assertEquals(before + 1, windows());
        idle(100);
        // Moves to and releases at the point this test uses for the close target.
        touch(ball, MotionEvent.ACTION_MOVE, 172, 416);
        idle(100);
        touch(ball, MotionEvent.ACTION_UP, 172, 416);
        idle(500);
        // One below the starting count: both the target window and the ball's window are gone.
        assertEquals(before - 1, windows());
        assertFalse(ball.getView().isAttachedToWindow());
        assertEquals(Collections.singletonList("close_floating_ball "), Events.stored(1));
    }

    @Test
    public void useCouponConsumesOneAndRewardsTheGameOnce() throws Exception {
        // remain_count 1 in the reply becomes the stored coupon count.
        backend.answer(CONSUME_PATH, "{\"message\":\"success\",\"data\":{\"tool_id\":1,\"remain_count\":1}}");
        FloatBall ball = couponMode();
        // Coupon mode hides the ball image and shows the sector layout.
        assertEquals(View.GONE, find(ball, R.id.lg_iv_ball).getVisibility());
        assertEquals(View.VISIBLE, find(ball, R.id.lg_v_sector_layout).getVisibility());
        // the first tips of a day open the fan by themselves
        assertEquals(View.VISIBLE, find(ball, R.id.lg_iv_ad_volume_use).getVisibility());
        // a second call while in coupon mode keeps the first callback
        int[] other = {0};
        // other stays 0 below: the second callback is never called.
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(activity, () -> other[0]++);

        find(ball, R.id.lg_iv_ad_volume_use).performClick();
        Await.until(() -> rewards == 1);
        String body = backend.last(CONSUME_PATH).getBody().readUtf8();
        // The consume form carries tool_id, the device id and the install id.
        assertTrue(body, body.contains("tool_id") && body.contains(AppLog.getDid()) && body.contains(AppLog.getIid()));
        assertEquals(1, VAppUtils.getAdVolumeCount());

        // A second tap sends nothing and gives no second reward. Only one click_ad_free event is
        // stored.
        find(ball, R.id.lg_iv_ad_volume_use).performClick();
        idle(500);
        assertEquals(1, backend.count(CONSUME_PATH));
        assertEquals(1, rewards);
        assertEquals(0, other[0]);
        assertEquals(Collections.singletonList("click_ad_free "), Events.stored(1));
    }

    @Test
    public void refusedCouponShowsTheReasonAndGivesNoReward() {
        // The refusal's error_msg is appended to the failure toast.
        backend.answer(CONSUME_PATH, "{\"message\":\"error\",\"data\":{\"error_code\":40001,\"error_msg\":\"no coupon\"}}");
        FloatBall ball = couponMode();
        find(ball, R.id.lg_iv_ad_volume_use).performClick();
        Await.until(() -> "消耗广告卷失败：no coupon".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rewards);

        // an account whose token is missing: nothing is sent and the tap fails at once
        Reflect.onClass(ConfigManager.LoginConfig.class).set("mLoginMode", 2);
        User user = new User();
        user.open_id = "o1";
        LoginUserHolder.saveUser(user);
        find(ball, R.id.lg_iv_ad_volume_use).performClick();
        // Checked with no wait, so this failure toast is shown within the click itself.
        assertEquals("消耗广告卷失败：用户信息为null", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.count(CONSUME_PATH));
        assertEquals(0, rewards);
    }

    @Test
    public void exitFromCouponModeBringsTheBallBackAndDropsTheReward() {
        FloatBall ball = couponMode();
        // Exiting hides the sector, brings the ball back and drops the reward, so a later tap
        // sends nothing.
        LGFloatBallUtils.exitAdVolumeMode();
        idle(200);
        assertEquals(View.GONE, find(ball, R.id.lg_v_sector_layout).getVisibility());
        assertEquals(View.VISIBLE, find(ball, R.id.lg_iv_ball).getVisibility());
        assertTrue(ball.getView().isAttachedToWindow());

        find(ball, R.id.lg_iv_ad_volume_use).performClick();
        idle(500);
        assertEquals(0, backend.count(CONSUME_PATH));
        assertEquals(0, rewards);
    }

    @Test
    public void laterTipsOfTheDayStayClosedWithARedDot() {
        // Starting from 2, entering coupon mode raises the day's count to 3. This later showing
        // stays closed, with the use button GONE.
        VAppUtils.saveTodayAdCount(2);
        FloatBall ball = couponMode();
        idle(200);
        assertEquals(3, VAppUtils.getTodayAdCount());
        assertEquals(View.VISIBLE, find(ball, R.id.lg_v_sector_layout).getVisibility());
        assertEquals(View.GONE, find(ball, R.id.lg_iv_ad_volume_use).getVisibility());
        // the ball sits on the right: the dot faces the screen's centre
        assertEquals(View.VISIBLE, find(ball, R.id.lg_red_dot_left).getVisibility());
    }

    @Test
    public void deviceRegistrationRefreshesTheCouponCount() throws Exception {
        // The reply lists two tools. The count 3 comes from id 1, not from id 2's count of 5.
        backend.answer("/game_sdk/vapp/user_info/device",
                "{\"message\":\"success\",\"data\":{\"tools\":[{\"id\":2,\"count\":5},{\"id\":1,\"count\":3}]}}");
        VUserInfoRefresher.refreshDeviceUserInfo();
        // The refresh completes after the call returns, so the test waits for the count.
        Await.until(() -> VAppUtils.getAdVolumeCount() == 3);
        String body = backend.last("/game_sdk/vapp/user_info/device").getBody().readUtf8();
        assertTrue(body, body.contains(AppLog.getDid()) && body.contains(AppLog.getIid()));
    }
}
