/*
 * Application subclass that hands itself to ComponentInitializer once the platform calls onCreate.
 */
package com.ss.union.game.sdk.core;

import android.app.Application;

import com.ss.union.game.sdk.core.base.component.ComponentInitializer;

public class LGApplication extends Application {
    public LGApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentInitializer.init(this);
    }
}
