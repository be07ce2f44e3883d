/*
 * Tests the dialog framework under Robolectric. A DialogBuilder request places a BaseFragment page
 * inside a MainDialog fragment tagged "lg_dialog" on the resumed activity. The tests cover page
 * binding, the queue of pending requests, navigation between pages inside the dialog, and back-key
 * handling. TestPage exposes plain fields that each test flips before or after showing, and it
 * counts bindViews calls so a test can tell whether a page was bound, and how often. Each test
 * resets shared statics first and runs idle after every show or navigation step so posted
 * main-looper work finishes before it asserts.
 */
package com.ss.union.game.sdk.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.common.util.ScreenOrientationUtils;
import app.presenter.Presenter;
import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class DialogFrameworkTest {

    /**
     * Lifecycle hooks are driven by fields: checkArguments returns argumentsValid,
     * interceptBackPress returns interceptBack and isLazyLoad returns lazy, while bindViews counts
     * calls and looks up a view from the layout named by getLayoutName.
     */
    public static class TestPage extends BaseFragment<Object, Presenter> {
        /**
         * Defaults to true so a page is accepted unless a test sets it false.
         */
        boolean argumentsValid = true;
        boolean interceptBack;
        boolean lazy;
        /**
         * The tests expect exactly 1 once a page is shown, and 0 while a request is only queued or
         * has been rejected.
         */
        int bound;
        View retry;

        @Override
        protected String getLayoutName() {
            return "lg_common_no_network";
        }

        @Override
        protected boolean checkArguments(Bundle args) {
            return argumentsValid;
        }

        @Override
        protected void bindViews() {
            bound++;
            // Non-null only if the view named "lg_tv_retry" exists in the inflated layout, so
            // asserting it proves the layout was inflated.
            retry = findViewByName("lg_tv_retry");
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected boolean interceptBackPress() {
            return interceptBack;
        }

        @Override
        protected boolean isLazyLoad() {
            return lazy;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = Statics.reset();
        ScreenOrientationUtils.init(app);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next second of virtual time, so fragment
        // transactions and posted dialog work finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static MainDialog dialogOf(Activity activity) {
        return (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
    }

    private static boolean showing(MainDialog dialog) {
        // DialogFragment.getDialog is null before the dialog is created, so it is checked before
        // isShowing.
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    private static void pressBack(MainDialog dialog) {
        // Both ACTION_DOWN and ACTION_UP are sent so the dialog receives a complete back press,
        // and idle then lets any resulting pop or dismiss run.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void builderShowsPageInMainDialogOverActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestPage page = new TestPage();
        new DialogBuilder(page).show();
        idle();

        MainDialog dialog = dialogOf(activity);
        assertNotNull(dialog);
        assertTrue(showing(dialog));
        assertSame(page, dialog.getFragments().get(0));
        assertSame(dialog, page.getMainDialog());
        assertEquals(1, page.bound);
        assertNotNull(page.retry);
        assertTrue(page.isVisible());

        // The ProgressDialog opened by showLoading is found as Robolectric's latest dialog, and
        // hideLoading must leave that same dialog not showing.
        page.showLoading();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lazyPageLoadsOnceWhenShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestPage page = new TestPage();
        page.lazy = true;
        new DialogBuilder(page).show();
        idle();
        assertTrue(showing(dialogOf(activity)));
        assertEquals(1, page.bound);
        assertNotNull(page.retry);
    }

    @Test
    public void requestWithoutActivityIsShownWhenOneResumes() {
        // Requested before any activity exists: nothing binds until an activity is built and
        // resumed, and only then does the queued page appear in it.
        TestPage page = new TestPage();
        new DialogBuilder(page).show();
        idle();
        assertEquals(0, page.bound);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        assertTrue(showing(dialogOf(activity)));
        assertEquals(1, page.bound);
    }

    @Test
    public void nextQueuedRequestShowsAfterDismiss() {
        TestPage first = new TestPage();
        TestPage second = new TestPage();
        new DialogBuilder(first).show();
        new DialogBuilder(second).show();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        // the queue hands out the latest request first
        assertEquals(1, second.bound);
        assertEquals(0, first.bound);

        // Dismissing the whole dialog releases the queue, so the waiting first request opens in
        // the activity's lg_dialog fragment.
        second.dismissDialog();
        idle();
        assertEquals(1, first.bound);
        assertSame(first, dialogOf(activity).getFragments().get(0));
    }

    @Test
    public void pushPopAndCloseOnLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestPage first = new TestPage();
        new DialogBuilder(first).show();
        idle();
        MainDialog dialog = dialogOf(activity);

        TestPage second = new TestPage();
        // showFragment pushes second onto the dialog's child back stack and hides first rather
        // than removing it, so a later pop reveals first again.
        first.showFragment(second);
        idle();
        assertEquals(1, dialog.getChildFragmentManager().getBackStackEntryCount());
        assertTrue(first.isHidden());
        assertTrue(second.isVisible());
        assertTrue(second.hasBackStack());
        assertSame(dialog, second.getMainDialog());

        second.popFragment();
        idle();
        List<Fragment> pages = dialog.getFragments();
        assertEquals(1, pages.size());
        assertSame(first, pages.get(0));
        assertFalse(first.isHidden());

        TestPage replacement = new TestPage();
        // replaceFragment swaps the page without a back stack entry, so the page count stays at 1.
        first.replaceFragment(replacement);
        idle();
        assertSame(replacement, dialog.getFragments().get(0));
        assertEquals(1, dialog.getFragments().size());

        // Popping the only remaining page closes the whole dialog and removes its fragment.
        replacement.popFragment();
        idle();
        assertFalse(showing(dialog));
        assertNull(dialogOf(activity));
    }

    @Test
    public void invalidArgumentsPopThePageWithoutBinding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestPage page = new TestPage();
        // With checkArguments returning false, the page is dropped before bindViews, and since it
        // was the only page no dialog is left.
        page.argumentsValid = false;
        new DialogBuilder(page).show();
        idle();
        assertEquals(0, page.bound);
        assertNull(dialogOf(activity));
    }

    @Test
    public void backKeyFollowsPagesAndCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestPage locked = new TestPage();
        new DialogBuilder(locked).show();
        idle();
        MainDialog dialog = dialogOf(activity);
        // A builder without setCancelable leaves the dialog showing when back is pressed on its
        // single page.
        pressBack(dialog);
        assertTrue(showing(dialog));

        TestPage second = new TestPage();
        locked.showFragment(second);
        idle();
        // While the top page intercepts back, the press is consumed and both pages stay; once
        // interception is off, the press pops one page and the dialog remains.
        second.interceptBack = true;
        pressBack(dialog);
        assertEquals(2, dialog.getFragments().size());
        second.interceptBack = false;
        pressBack(dialog);
        assertEquals(1, dialog.getFragments().size());
        assertTrue(showing(dialog));
        locked.dismissDialog();
        idle();

        TestPage cancelable = new TestPage();
        // setCancelable(true) lets back on the only page close the dialog.
        new DialogBuilder(cancelable).setCancelable(true).show();
        idle();
        dialog = dialogOf(activity);
        assertTrue(showing(dialog));
        pressBack(dialog);
        assertFalse(showing(dialog));
    }
}
