/*
 * Shows a sandbox-environment dialog telling the user to switch environments before going live,
 * but only once a usable activity is in front; until then runWithActivity polls every second. The
 * caller's listener goes straight to the dialog.
 */
package com.ss.union.game.sdk.core.debug.sandbox;

import android.app.Activity;

import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.dialog.model.DialogConfig;
import com.ss.union.game.sdk.core.dialog.listener.DialogListener;

import app.common.util.ScreenOrientationUtils;
import app.common.util.ThreadUtils;

public class DebugPanelManager {

    private static void showSandboxDialog(DialogListener listener) {
        runWithActivity(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                DialogConfig config = new DialogConfig();
                config.setTitle("沙盒环境")
                        .setMessage("当前为沙盒环境，上线前请切换环境")
                        .setCancelText("知道了");
                StandardFragmentDialog.show(config, listener);
            }
        });
    }

    public static void showSandboxWarning(DialogListener listener) {
        showSandboxDialog(listener);
    }

    // Retries every second until a non-splash activity is in front
    private static void runWithActivity(final ActivityCallback callback) {
        Activity activity = ScreenOrientationUtils.getCurrentActivity();
        // Activities whose class name contains the splash package count as unusable. The polling
        // has no limit and keeps rescheduling while this holds.
        if (activity == null || activity.getComponentName().getClassName().contains("com.ss.union.game.sdk.core.splashEffect")) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception in a retry is swallowed, and that ends the polling, so the
                        // dialog is never shown.
                        runWithActivity(callback);
                    } catch (Exception e) {
                    }
                }
            }, 1000);
            return;
        }
        callback.onActivity(activity);
    }

    private interface ActivityCallback {
        void onActivity(Activity activity);
    }
}
