/*
 * Launchable action that can be parceled into fragment arguments and relaunched.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.os.Parcelable;

public interface Request extends Parcelable {
    /**
     * Called by the result fragment with its fixed request code; any throw is reported as an
     * error.
     */
    void launch(Fragment fragment, int requestCode) throws Exception;
}
