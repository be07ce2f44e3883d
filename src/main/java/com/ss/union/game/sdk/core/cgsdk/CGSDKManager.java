/*
 * Starts an external CG SDK once, passing the app id, the channel and the device, install and user
 * ids from AppLogManager, then hooks its logger callbacks to an activity: the current one, or else
 * the first one created later. Ad start and close events are passed on only after a successful
 * init and are dropped without notice before it.
 */
package com.ss.union.game.sdk.core.cgsdk;

import android.app.Activity;
import android.os.Bundle;

import com.cgs.out.CGConfig;
import com.cgs.out.CGManager;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import app.common.util.AppContext;
import app.common.util.ScreenOrientationUtils;
import app.common.util.log.Logger;

public class CGSDKManager {
    private static boolean initialized;
    public static void init() {
        // initialized becomes true only after CGManager.init returns, so an init that throws is
        // swallowed below and a later call tries again.
        if (initialized) return;
        try {
            CGConfig config = new CGConfig.Builder()
                    .setApplicationId(AppIdManager.apAppID())
                    .setChannel(ConfigManager.AppConfig.appChannel())
                    .setDeviceId(AppLogManager.getInstance().getDid())
                    .setInstallId(AppLogManager.getInstance().getIid())
                    .setUserId(AppLogManager.getInstance().getUserId())
                    .setRegionType(100)
                    .build();
            CGManager.init(AppContext.getContext(), config);
            initialized = true;
            Logger.info("CGSDK init finish.");
            Activity activity = ScreenOrientationUtils.getCurrentActivity();
            if (activity != null) {
                CGManager.getInstance().callbacksLogger(activity);
            } else {
                // The listener removes itself on the first created activity, so callbacksLogger
                // runs once for that activity.
                ScreenOrientationUtils.addLifecycleListener(new ScreenOrientationUtils.LifecycleAdapter() {
                    @Override
                    public void onActivityCreated(Activity act, Bundle savedInstanceState) {
                        super.onActivityCreated(act, savedInstanceState);
                        ScreenOrientationUtils.removeLifecycleListener(this);
                        CGManager.getInstance().callbacksLogger(act);
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    public static void loggerAdClose(long codeId) {
        if (!initialized) return;
        Logger.info("CGSDK loggerAdClose. codeId = " + codeId);
        CGManager.getInstance().loggerAdClose(codeId);
    }

    public static void loggerAdStart(long codeId, long userId) {
        if (!initialized) return;
        Logger.info("CGSDK loggerAdStart. codeId = " + codeId);
        CGManager.getInstance().loggerAdStart(codeId, userId);
    }
}
