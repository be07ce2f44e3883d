/*
 * Callback contract for a dialog fragment: four checks return true to block back, dismiss, cancel
 * or an outside touch, and one method reports that the fragment was shown.
 */
package com.ss.union.game.sdk.core.dialog.listener;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public interface DialogListener {
    boolean shouldInterceptBack(BaseFragment fragment);

    boolean shouldInterceptDismiss(BaseFragment fragment);

    void onFragmentShown(BaseFragment fragment);

    boolean shouldInterceptCancel(BaseFragment fragment);

    boolean shouldInterceptTouchOutside(BaseFragment fragment);
}
