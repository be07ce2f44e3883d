/*
 * Immutable record of one launch outcome, carrying the request code, result code and optional
 * returned intent, or instead the error that stopped the launch, along with the launcher that
 * produced it.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityResult {

    /**
     * Holds the fixed code the fragment launched with, so every dispatched result carries the same
     * value.
     */
    private final int requestCode;
    private final int resultCode;
    @Nullable
    private final Intent data;
    @NonNull
    private final ActivityResultLauncher starter;
    @Nullable
    private Throwable error;

    /**
     * Built by the launcher for each delivered activity result, with error left null.
     */
    public ActivityResult(@NonNull ActivityResultLauncher starter, int requestCode, int resultCode, @Nullable Intent data) {
        this.starter = starter;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;

    }

    /**
     * Error form: the codes become 0 and data null, and RESULT_CANCELED is also 0, so callers tell
     * an error from a cancel by checking getError for null.
     */
    public ActivityResult(@NonNull ActivityResultLauncher starter, @Nullable Throwable error) {
        this(starter, 0, 0, null);
        this.error = error;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    @Nullable
    public Intent getData() {
        return data;
    }

    @NonNull
    public ActivityResultLauncher getStarter() {
        return starter;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
