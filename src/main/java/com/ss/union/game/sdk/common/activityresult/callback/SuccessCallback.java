/*
 * Receives only results whose result code is RESULT_OK.
 */
package com.ss.union.game.sdk.common.activityresult.callback;

import com.ss.union.game.sdk.common.activityresult.ActivityResult;

public interface SuccessCallback {
    void onSuccess(ActivityResult result);
}
