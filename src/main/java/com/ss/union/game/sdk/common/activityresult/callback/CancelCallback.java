/*
 * Receives results whose code is RESULT_CANCELED, and launch errors.
 */
package com.ss.union.game.sdk.common.activityresult.callback;

import com.ss.union.game.sdk.common.activityresult.ActivityResult;

public interface CancelCallback {
    void onCancel(ActivityResult result);
}
