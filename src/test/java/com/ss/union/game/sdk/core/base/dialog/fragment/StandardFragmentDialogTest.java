/*
 * Shows a StandardFragmentDialog built from a DialogConfig and checks that its texts reach the
 * layout and that each control is routed to the DialogListener. A RecordingListener notes each
 * callback name and returns a switchable intercept value. While it returns true the dialog stays
 * open; once it returns false, the same button removes the dialog.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.dialog.listener.DialogListener;
import com.ss.union.game.sdk.core.dialog.model.DialogConfig;
import com.ss.union.game.sdk.v.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.util.ScreenOrientationUtils;
import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class StandardFragmentDialogTest {

    /**
     * Records callback names in call order and returns intercept from every shouldIntercept
     * method.
     */
    private static class RecordingListener implements DialogListener {
        final List<String> calls = new ArrayList<>();
        boolean intercept = true;

        private boolean record(String name) {
            calls.add(name);
            return intercept;
        }

        @Override
        public boolean shouldInterceptBack(BaseFragment fragment) {
            return record("back");
        }

        @Override
        public boolean shouldInterceptDismiss(BaseFragment fragment) {
            return record("dismiss");
        }

        @Override
        public void onFragmentShown(BaseFragment fragment) {
            calls.add("shown");
        }

        @Override
        public boolean shouldInterceptCancel(BaseFragment fragment) {
            return record("cancel");
        }

        @Override
        public boolean shouldInterceptTouchOutside(BaseFragment fragment) {
            return record("touchOutside");
        }
    }

    /**
     * Runs main-looper tasks due within one second, so the dialog has shown or closed before the
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void buttonsReachTheListenerAndFalseClosesTheDialog() {
        // ScreenOrientationUtils is initialised with the freshly reset application before any
        // dialog is shown.
        ScreenOrientationUtils.init(Statics.reset());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        // The cancel text lands on the enhance button and the confirm text on the other button, as
        // the text asserts below confirm.
        StandardFragmentDialog.show(new DialogConfig().setTitle("t").setMessage("m").setCancelText("ok")
                .setConfirmText("no").setCancelable(true).setCanceledOnTouchOutside(true).setShowCloseButton(true), listener);
        idle();

        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        StandardFragmentDialog page = (StandardFragmentDialog) dialog.getFragments().get(0);
        View root = page.getView();
        assertEquals("t", text(root, R.id.lg_sdk_common_dialog_tv_title));
        assertEquals("m", text(root, R.id.lg_sdk_common_dialog_tv_content));
        assertEquals("ok", text(root, R.id.lg_sdk_common_enhance_btn));
        assertEquals("no", text(root, R.id.lg_sdk_common_weakness_btn));

        // After shown, the back icon, the close icon, the confirm-text button and the enhance
        // button report cancel, back, dismiss and touchOutside in that order. While intercepting,
        // none of them closes the dialog.
        root.findViewById(R.id.lg_sdk_common_dialog_iv_back).performClick();
        root.findViewById(R.id.lg_sdk_common_dialog_iv_close).performClick();
        root.findViewById(R.id.lg_sdk_common_weakness_btn).performClick();
        root.findViewById(R.id.lg_sdk_common_enhance_btn).performClick();
        idle();
        assertEquals(List.of("shown", "cancel", "back", "dismiss", "touchOutside"), listener.calls);
        assertTrue(dialog.getDialog().isShowing());

        // Once the listener stops intercepting, the enhance button closes the dialog and detaches
        // it from the activity.
        listener.intercept = false;
        root.findViewById(R.id.lg_sdk_common_enhance_btn).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
