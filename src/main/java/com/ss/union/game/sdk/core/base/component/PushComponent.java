/*
 * Starts the optional push module by calling its manager's static init with the application
 * through reflection, and logs and continues when the module is absent.
 */
package com.ss.union.game.sdk.core.base.component;

import android.app.Application;

import app.common.util.log.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

public class PushComponent {
    private final static String pushManagerClassName = "com.ss.union.game.sdk.push.LGPushManager";

    public static void init(Application application) {
        try {
            Reflect.onClass(pushManagerClassName).call("init", application);
        } catch (ReflectException e) {
            Logger.log("No Push component is connected...");
            e.printStackTrace();
        }
    }
}
