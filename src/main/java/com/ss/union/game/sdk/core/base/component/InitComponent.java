package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Init entry points of the start-up tasks; they hand on to the core dev kit.
 */
public class InitComponent {

    public static void init(LGSplashInitCallback callback) {
        CoreComponent.initSplash(callback);
    }

    public static boolean isAppLogRequired() {
        // App log is required exactly when the core component reports the core as available.
        return CoreComponent.isCoreAvailable();
    }

    public static void init(LGSdkInitCallback callback, LGRequestAppLogCallback requestAppLogCallback) {
        // Both callbacks go to the core component unchanged, with no checks here.
        CoreComponent.init(callback, requestAppLogCallback);
    }
}
