/*
 * Starts an activity for its result and sends the outcome to registered callbacks, without the
 * caller overriding onActivityResult. A launcher holds an activity, and optionally a fragment,
 * through weak references and keeps three callback lists. Each request is wrapped in a headless
 * result fragment and added on the main thread to the fragment's child manager or to the
 * activity's manager. The fragment reports back through one shared listener. That listener turns
 * the result code or error into calls on the success, cancel and combined callbacks, and each
 * callback receives an ActivityResult.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.activityresult.callback.CancelCallback;
import com.ss.union.game.sdk.common.activityresult.callback.ResultCallback;
import com.ss.union.game.sdk.common.activityresult.callback.SuccessCallback;
import com.ss.union.game.sdk.common.activityresult.request.Request;
import com.ss.union.game.sdk.common.activityresult.request.RequestFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ActivityResultLauncher {

    /**
     * Tag under which every result fragment is added, in whichever manager is used.
     */
    public static final String FRAGMENT_TAG = "ACTIVITY_RESULT_FRAGMENT_WEEE";
    /**
     * Weak references keep the launcher from holding the activity or fragment alive; either may
     * clear before the posted add runs.
     */
    private final Reference<Activity> activityRef;
    private final Reference<Fragment> fragmentRef;

    /**
     * Lists only grow and are shared by every request started on this launcher, so each outcome
     * reaches all callbacks registered so far.
     */
    private final List<ResultCallback> resultCallbacks = new ArrayList<>();
    private final List<SuccessCallback> successCallbacks = new ArrayList<>();
    private final List<CancelCallback> cancelCallbacks = new ArrayList<>();

    /**
     * One listener serves every fragment this launcher creates.
     */
    private final ActivityResultFragment.ResultListener fragmentListener = new ActivityResultFragment.ResultListener() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            dispatchResult(requestCode, resultCode, data);
        }

        @Override
        public void onError(Throwable e) {
            dispatchError(e);
        }
    };

    public ActivityResultLauncher(Activity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference<Activity>(activity);
        } else {
            this.activityRef = new WeakReference<Activity>(null);
        }
        this.fragmentRef = new WeakReference<Fragment>(null);
    }

    /**
     * The activity is captured now, so a fragment not yet attached leaves it null and every later
     * start fails with ActivityNotFoundException.
     */
    public ActivityResultLauncher(Fragment fragment) {
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
            this.fragmentRef = new WeakReference<Fragment>(fragment);
        } else {
            this.fragmentRef = new WeakReference<Fragment>(null);
        }
        if (activity != null) {
            this.activityRef = new WeakReference<Activity>(activity);
        } else {
            this.activityRef = new WeakReference<Activity>(null);
        }
    }

    private void startFragment(Request request) {
        final Activity activity = activityRef.get();
        // Reported synchronously, before start returns, so only callbacks registered before this
        // call see the error.
        if (activity == null || activity.isFinishing()) {
            fragmentListener.onError(new ActivityNotFoundException("activity is null or finished"));
            return;
        }

        final ActivityResultFragment resultFragment = ActivityResultFragment.newInstanceFromRequest(request, fragmentListener);
        // Posting to the main looper lets start be called from any thread; the add runs on a later
        // pass, so callbacks chained right after start are in place before any result arrives.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = fragmentRef.get();
                FragmentManager fm;
                // Prefer the fragment's child manager while the fragment is alive; otherwise fall
                // back to the captured activity's manager.
                if (fragment != null) {
                    fm = fragment.getChildFragmentManager();
                } else {
                    fm = activity.getFragmentManager();
                }

                try {
                    // Plain commit throws once the host has saved its state; that and any other
                    // add failure become an error dispatch.
                    fm.beginTransaction().add(resultFragment, FRAGMENT_TAG)
                            .commit();
                } catch (Throwable e) {
                    //捕获各种fragment添加错误的情况！
                    fragmentListener.onError(e);
                }
            }
        });
    }

    /**
     * Convenience for the common case: one intent with no options and one combined callback.
     */
    public static ActivityResultLauncher start(Activity activity, Intent intent, ResultCallback callback) {
        return new ActivityResultLauncher(activity).withIntentAndCallback(intent, callback);
    }

    public ActivityResultLauncher withIntent(@Nullable Intent intent) {
        return withRequest(RequestFactory.create(intent));
    }

    public ActivityResultLauncher withIntentAndCallback(@Nullable Intent intent, @Nullable ResultCallback callback) {
        return withRequestAndCallback(RequestFactory.create(intent), callback);
    }

    /**
     * A null request is silently ignored: nothing starts and no callback fires.
     */
    public ActivityResultLauncher withRequest(@Nullable Request request) {
        if (request != null) {
            startFragment(request);
        }
        return this;
    }

    /**
     * The callback is added before starting so it also receives an error raised synchronously
     * inside startFragment; with a null request the callback is not registered at all.
     */
    public ActivityResultLauncher withRequestAndCallback(@Nullable Request request, @Nullable ResultCallback callback) {
        if (request != null) {
            if (callback != null) {
                resultCallbacks.add(callback);
            }
            startFragment(request);
        }
        return this;
    }

    /**
     * RESULT_OK goes to success callbacks and then to combined onSuccess; RESULT_CANCELED goes to
     * cancel callbacks and then to combined onFailure. Any other code, such as RESULT_FIRST_USER,
     * reaches no callback.
     */
    private void dispatchResult(int requestCode, int resultCode, Intent data) {
        ActivityResult result = new ActivityResult(this, requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            for (SuccessCallback callback : successCallbacks) {
                callback.onSuccess(result);
            }
            for (ResultCallback callback : resultCallbacks) {
                callback.onSuccess(result);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            for (CancelCallback callback : cancelCallbacks) {
                callback.onCancel(result);
            }
            for (ResultCallback callback : resultCallbacks) {
                callback.onFailure(result);
            }
        }
    }

    /**
     * Errors follow the cancel path, and the passed result carries the throwable in getError.
     */
    private void dispatchError(Throwable e) {
        ActivityResult result = new ActivityResult(this, e);
        for (CancelCallback callback : cancelCallbacks) {
            callback.onCancel(result);
        }
        for (ResultCallback callback : resultCallbacks) {
            callback.onFailure(result);
        }
    }

    /**
     * Null is ignored, and the same callback added twice is called twice.
     */
    public ActivityResultLauncher addSuccessCallback(SuccessCallback callback) {
        if (callback != null) {
            successCallbacks.add(callback);
        }
        return this;
    }

    public ActivityResultLauncher addCancelCallback(CancelCallback callback) {
        if (callback != null) {
            cancelCallbacks.add(callback);
        }
        return this;
    }
}
