/*
 * Tests ActivityResultLauncher by letting it start an activity for result, then using
 * ShadowActivity to capture the started intent and feed a result back. Each test checks which
 * callbacks ran and in what order. The main looper is idled after launching and again after the
 * result arrives, because both steps are carried out through posted work.
 */
package com.ss.union.game.sdk.common.activityresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ss.union.game.sdk.common.activityresult.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultLauncherTest {

    @Test
    public void deliversOkAndCanceledToCallbacks() {
        // Statics.reset runs at the start of each test.
        Statics.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        final List<String> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(ActivityResult result) {
                results.add("ok " + result.getData().getStringExtra("answer"));
            }

            @Override
            public void onFailure(ActivityResult result) {
                results.add("canceled " + result.getError());
            }
        };

        Intent pick = new Intent("test.PICK");
        // The success callback added by chaining runs before the ResultCallback given to start, as
        // the expected order below shows.
        ActivityResultLauncher.start(activity, pick, callback)
                .addSuccessCallback(result -> results.add("success " + result.getResultCode()));
        // The launch is posted, so the started intent is only visible after idling.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("test.PICK", started.intent.getAction());
        // RESULT_OK is -1, which yields "success -1".
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("answer", "42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success -1", "ok 42"), results);
        // The helper fragment found by FRAGMENT_TAG must be gone once the result has been
        // delivered.
        assertNull(activity.getFragmentManager().findFragmentByTag(ActivityResultLauncher.FRAGMENT_TAG));

        results.clear();
        Intent second = new Intent("test.OTHER");
        // The constructor plus withIntentAndCallback path; RESULT_CANCELED is 0, and the null data
        // leaves getError null, giving "canceled null".
        new ActivityResultLauncher(activity).withIntentAndCallback(second, callback)
                .addCancelCallback(result -> results.add("cancel " + result.getResultCode()));
        shadowOf(Looper.getMainLooper()).idle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel 0", "canceled null"), results);
    }

    @Test
    public void rotationDoesNotLaunchTheRequestAgain() {
        Statics.reset();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final List<Integer> results = new ArrayList<>();
        ActivityResultLauncher.start(controller.get(), new Intent("test.PICK"), new ResultCallback() {
            @Override
            public void onSuccess(ActivityResult result) {
                results.add(result.getResultCode());
            }

            @Override
            public void onFailure(ActivityResult result) {
                results.add(result.getResultCode());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("test.PICK", started.intent.getAction());

        // recreate simulates a configuration change; the null check below shows the intent was not
        // started a second time.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        // A result delivered after recreation still reaches the original callback exactly once.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Activity.RESULT_OK), results);
    }
}
