/*
 * Headless retained fragment that runs one request through startActivityForResult and removes
 * itself once an outcome is known. A factory builds it with a parcelable request, stored in the
 * arguments bundle, and a listener. After being added, it launches in onActivityCreated and
 * reports to the listener either the matching activity result or any failure to launch. In every
 * outcome it removes itself from its fragment manager.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.activityresult.request.Request;
import com.ss.union.game.sdk.common.activityresult.request.RequestFactory;

public class ActivityResultFragment extends Fragment {

    /**
     * Every launch uses this one code, so onActivityResult can tell its own result from others.
     */
    private static final int REQUEST_CODE = 30024;
    private static final String INTENT_TO_START_KEY = "INTENT_TO_START";

    @Nullable
    private Request request;
    @Nullable
    private ResultListener listener;
    /**
     * Kept only in memory; together with the retained instance it stops a second launch after a
     * configuration change.
     */
    private boolean launched;

    {
        // Retention keeps this object, and so the listener that cannot go into arguments, alive
        // across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Wraps a bare intent with no launch options.
     */
    public static ActivityResultFragment newInstance(Intent intent, ResultListener listener) {
        return newInstanceFromRequest(RequestFactory.create(intent), listener);
    }

    public static ActivityResultFragment newInstanceFromRequest(Request request, ResultListener listener) {
        ActivityResultFragment fragment = new ActivityResultFragment();
        fragment.setRequest(request);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Stores the request in the arguments bundle as well, which must happen before the fragment is
     * added.
     */
    private void setRequest(Request request) {
        this.request = request;
        saveRequest();
    }

    /**
     * A null listener is ignored, so the field keeps its earlier value, which is null on a new
     * fragment.
     */
    private void setListener(@Nullable ResultListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field with the copy read back from arguments, so the parceled request is
        // the one launched.
        restoreRequest();
    }

    /**
     * Launching here means the fragment is attached to an activity, so startActivityForResult has
     * a host. The retained fragment gets this call again after each configuration change, so the
     * request is launched only the first time.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!launched) {
            launched = true;
            startRequest();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void startRequest() {
        if (request != null) {
            try {
                request.launch(this, REQUEST_CODE);
            } catch (Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e);
                }
                detachFromActivity();
            }
        } else {
            if (listener != null) {
                listener.onError(new NullPointerException("request is empty"));
            }
            detachFromActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying any other request code pass through without notifying the listener or
        // removing the fragment.
        if (requestCode == REQUEST_CODE) {
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
            detachFromActivity();
        }
    }

    /**
     * Uses commitAllowingStateLoss so removal still succeeds after the host has saved its state;
     * it is skipped when the fragment is no longer attached to a manager.
     */
    private void detachFromActivity() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void restoreRequest() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads the value saved under the key that saveRequest uses.
            request = arguments.getParcelable(INTENT_TO_START_KEY);
        }
    }

    private void saveRequest() {
        Bundle arguments = new Bundle();
        arguments.putParcelable(INTENT_TO_START_KEY, request);
        setArguments(arguments);
    }

    @SuppressWarnings("WeakerAccess")
    interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);

        void onError(Throwable e);
    }
}
