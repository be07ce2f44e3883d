package com.ss.union.game.sdk.core.base.component;

import android.content.Context;

import app.common.util.AppContext;

/**
 * Keeps the application context for the app-level components.
 */
public class AppComponent {

    public static void init(Context context) {
        // A null context, or a second call once a context is set, changes nothing.
        if (AppContext.getContext() == null && context != null) {
            AppContext.init(context);
        }
    }
}
