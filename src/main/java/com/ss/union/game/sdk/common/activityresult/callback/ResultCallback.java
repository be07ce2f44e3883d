/*
 * Receives both outcomes: onSuccess for RESULT_OK, onFailure for cancel or error.
 */
package com.ss.union.game.sdk.common.activityresult.callback;

import com.ss.union.game.sdk.common.activityresult.ActivityResult;

public interface ResultCallback {
    void onSuccess(ActivityResult result);

    void onFailure(ActivityResult result);
}
