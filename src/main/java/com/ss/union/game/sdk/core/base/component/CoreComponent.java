/*
 * Reaches the optional core dev kit by class name through jOOR reflection. It forwards the init
 * calls and callbacks when the dev kit is present and logs when it is not.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import app.common.util.log.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

public class CoreComponent {

    private final static String devKitClassName = "com.ss.union.game.sdk.core.LGSDKDevKit";

    public static void initSplash(LGSplashInitCallback callback) {
        try {
            Reflect.onClass(devKitClassName).call("initSplash", callback);
        } catch (ReflectException e) {
            Logger.log("No Core component is connected，splash init failed...");
            e.printStackTrace();
            // Without the core module the splash callback still receives onFinish, so a caller
            // waiting on splash completion is not left waiting. A null callback is skipped.
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public static void init(LGSdkInitCallback callback, LGRequestAppLogCallback requestAppLogCallback) {
        try {
            // Unlike initSplash, a failure here invokes neither callback.
            Reflect.onClass(devKitClassName).call("init", callback, requestAppLogCallback);
        } catch (ReflectException e) {
            Logger.log("No Core component is connected...");
            e.printStackTrace();
        }
    }

    /**
     * This overload only starts the account module and does not touch the dev kit.
     */
    public static void init() {
        AccountComponent.init();
    }

    public static boolean isCoreAvailable() {
        try {
            // Unlike AccountComponent, the result is not cached, so each call repeats the class
            // lookup.
            Reflect.onClass(devKitClassName);
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }
}
