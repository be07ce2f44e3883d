/*
 * No-op DialogListener: every intercept check returns false, so back, dismiss, cancel and outside
 * touch proceed, and onFragmentShown does nothing; subclasses can override only the hooks they
 * need.
 */
package com.ss.union.game.sdk.core.dialog.listener;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class EmptyDialogListener implements DialogListener {
    @Override
    public boolean shouldInterceptBack(BaseFragment fragment) {
        return false;
    }

    @Override
    public boolean shouldInterceptDismiss(BaseFragment fragment) {
        return false;
    }

    @Override
    public void onFragmentShown(BaseFragment fragment) {

    }

    @Override
    public boolean shouldInterceptCancel(BaseFragment fragment) {
        return false;
    }

    @Override
    public boolean shouldInterceptTouchOutside(BaseFragment fragment) {
        return false;
    }
}
