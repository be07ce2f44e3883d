package com.ss.union.game.sdk.core.base.component;

import android.app.Application;

/**
 * Starts the components that need the Application from Application.onCreate.
 */
public class ComponentInitializer {

    public static void init(Application application) {
        // Push is the only component this starts; it gets the Application directly.
        PushComponent.init(application);
    }
}
