/*
 * Drives a FloatView created by FloatViewManager over a Robolectric activity. The tests cover tap
 * versus drag, the snap to the screen edge, visibility following the activity lifecycle, and the
 * manager's registry keyed by view class. TestFloatView adds a 40x40 child that counts clicks,
 * records the touch callbacks as strings and snaps to an edge when a move ends. setUp creates the
 * view before every test and idles the looper so the view is attached to the window.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.util.DisplayUtils;
import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    public static class TestFloatView extends FloatView {
        final List<String> events = new ArrayList<>();
        int clicks;

        @Override
        protected void initView() {
            View ball = new View(activity);
            // Counting clicks lets a test tell a tap, which must reach the child, from a drag,
            // which must not.
            ball.setOnClickListener(v -> clicks++);
            frameLayout.addView(ball, new FrameLayout.LayoutParams(40, 40));
        }

        @Override
        protected FloatPosition createPosition() {
            return null;
        }

        @Override
        public void onDown(int x, int y) {
            super.onDown(x, y);
            events.add("down");
        }

        @Override
        public void onMove(int x, int y, int dx, int dy) {
            super.onMove(x, y, dx, dy);
            events.add("move " + dx + "," + dy);
        }

        @Override
        public void onUp(int x, int y) {
            // Recorded before super.onUp runs, so in the expected list "up" comes before "end".
            events.add("up");
            super.onUp(x, y);
        }

        @Override
        public void onMoveEnd(int x, int y) {
            events.add("end");
            // The final snapped position is checked only after the looper idles.
            snapToEdge(0);
        }
    }

    /**
     * A separate subclass so the manager holds two views under different class keys.
     */
    public static class OtherFloatView extends TestFloatView {
    }

    private ActivityController<Activity> controller;
    private TestFloatView floatView;

    @Before
    public void setUp() {
        Statics.reset();
        controller = Robolectric.buildActivity(Activity.class).setup();
        floatView = FloatViewManager.getInstance().createView(new FloatViewBuilder(controller.get(), TestFloatView.class));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The in-view location is fixed at (20, 20), inside the 40x40 child, while the coordinates
        // passed to obtain change per call and drive the move deltas.
        event.setLocation(20, 20);
        floatView.getView().dispatchTouchEvent(event);
    }

    @Test
    public void tapClicksAndDragMovesThenSnapsToEdge() {
        View frame = floatView.getView();
        assertTrue(frame.isAttachedToWindow());
        int screenWidth = FloatView.getScreenWidth(controller.get());
        int startX = floatView.layoutParams.x;
        // The view starts at the right: screen width minus the 40px child minus
        // FloatView.PADDING_DP converted to pixels.
        assertEquals(screenWidth - 40 - DisplayUtils.dp2px(FloatView.PADDING_DP), startX);

        // A 2px shift between down and up counts as a tap: the child is clicked and no drag
        // callback fires.
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_UP, 302, 300);
        idle();
        assertEquals(1, floatView.clicks);
        assertTrue(floatView.events.isEmpty());

        touch(MotionEvent.ACTION_DOWN, 300, 300);
        // Only the second move is reported, as "move -60,10": 240 - 300 = -60 and 310 - 300 = 10,
        // both measured from the down point.
        touch(MotionEvent.ACTION_MOVE, 330, 300);
        touch(MotionEvent.ACTION_MOVE, 240, 310);
        touch(MotionEvent.ACTION_UP, 240, 310);
        assertEquals(List.of("down", "move -60,10", "up", "end"), floatView.events);
        // Right after the drag the view sits at startX - 60; the snap only lands once the looper
        // idles.
        assertEquals(startX - 60, floatView.layoutParams.x);
        idle();
        assertEquals(1, floatView.clicks);
        // right half of the screen: half of the view tucked behind the right edge
        assertEquals(screenWidth - frame.getWidth() / 2, floatView.layoutParams.x);
    }

    @Test
    public void followsTheActivityLifecycle() {
        View frame = floatView.getView();
        // Pausing hides the view, resuming shows it again, and destroying the activity detaches it
        // from the window.
        controller.pause();
        assertEquals(View.GONE, frame.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, frame.getVisibility());
        controller.pause().stop().destroy();
        assertFalse(frame.isAttachedToWindow());
    }

    @Test
    public void managerFindsAndDestroysTheViewsItCreated() {
        FloatViewManager manager = FloatViewManager.getInstance();
        assertSame(floatView, manager.getView(TestFloatView.class));
        // destroyView detaches the view and forgets it, so getView returns null for that class
        // afterwards.
        manager.destroyView(TestFloatView.class);
        assertFalse(floatView.getView().isAttachedToWindow());
        assertNull(manager.getView(TestFloatView.class));

        TestFloatView first = manager.createView(new FloatViewBuilder(controller.get(), TestFloatView.class));
        OtherFloatView second = manager.createView(new FloatViewBuilder(controller.get(), OtherFloatView.class));
        idle();
        // destroyAll detaches each registered view and empties the registry.
        manager.destroyAll();
        assertFalse(first.getView().isAttachedToWindow());
        assertFalse(second.getView().isAttachedToWindow());
        assertNull(manager.getView(OtherFloatView.class));
    }
}
