/*
 * Keeps the application Context in a static field once init runs, so static helpers can reach
 * resources without a Context argument; every getter returns null until init is called.
 */
package app.common.util;

import android.app.Application;
import android.content.Context;

/**
 * App的Context上下文
 */
public class AppContext {

    private static Application application;

    public static void init(Context context) {
        // getApplicationContext is stored rather than the passed context, so passing an Activity
        // does not keep that Activity referenced.
        application = (Application) context.getApplicationContext();
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return getContext();
    }

    public static Application getApplication() {
        return application;
    }
}
