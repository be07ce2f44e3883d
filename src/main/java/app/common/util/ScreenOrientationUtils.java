/*
 * Tracks the app's live activities and fans out activity lifecycle events. init registers one
 * ActivityLifecycleCallbacks on the Application and seeds a static list from the framework's
 * ActivityThread by reflection. From then on, resumed activities are appended and finishing or
 * destroyed ones dropped. Each event is forwarded to every LifecycleAdapter added through
 * addLifecycleListener. One such adapter, installed at init, counts started minus stopped
 * activities and fires ForegroundListener callbacks when the count reaches 1 or 0. Stateless
 * helpers cover safe activity starts, context unwrapping, orientation changes and exiting the
 * process.
 */
package app.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.common.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity 生命周期、启动与屏幕方向相关工具
 *
 */
public class ScreenOrientationUtils {

    /**
     * Outcome of startActivitySafely: onSuccess once startActivity returned without throwing,
     * onError with whatever it threw.
     */
    public interface StartCallback {

        void onSuccess();

        void onError(Throwable throwable);
    }

    /**
     * onForeground gets the activity whose start raised the started count from 0 to 1.
     * onBackground runs when a stop brings the count back to 0.
     */
    public interface ForegroundListener {

        void onForeground(Activity activity);

        void onBackground();
    }

    /**
     * No-op base for the callbacks, so subclasses override only the events they need. Instances go
     * through addLifecycleListener and are driven by the callback init registers, not by the
     * Application itself.
     */
    public static abstract class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * Null until init runs. Kept in insertion order: entries from the reflective snapshot come
     * first, then each resumed activity is appended, so the last element is the most recently
     * resumed one.
     */
    private static List<Activity> activities;

    /**
     * Finishes only the tracked activities and does nothing before init.
     */
    public static void finishAllActivities() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    /**
     * Reads ActivityThread.mActivities, whose values each hold an activity field, and collects
     * those activities. Any reflective failure is swallowed and returns what was gathered so far,
     * possibly an empty list, so init still proceeds.
     */
    private static List<Activity> getActivitiesFromSystem() {
        List<Activity> list = new LinkedList<Activity>();
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            for (Map.Entry<Object, Object> entry : activities.entrySet()) {
                Object value = entry.getValue();
                Field activityField = value.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                list.add((Activity) activityField.get(value));
            }
        } catch (Throwable e) {

        }
        return list;
    }


    /**
     * Returns the first, oldest tracked entry. init must have run first, since the list is only
     * created there.
     */
    public static Activity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(0);
        }
        return null;
    }

    /**
     * Returns the most recently appended activity, or null for an empty list; this also requires
     * init first.
     */
    public static Activity getCurrentActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * Set only after the callback is registered, so a repeat init returns early and never
     * registers a second callback.
     */
    private static volatile boolean initialized = false;

    private static List<LifecycleAdapter> lifecycleListeners = new ArrayList<>();

    /**
     * Returns a copy so dispatch can iterate while listeners are added or removed, and null when
     * none are registered.
     */
    private synchronized static LifecycleAdapter[] getLifecycleListeners() {
        if (lifecycleListeners != null && lifecycleListeners.size() > 0) {
            return lifecycleListeners.toArray(new LifecycleAdapter[lifecycleListeners.size()]);
        }
        return null;
    }

    private static List<ForegroundListener> foregroundListeners = new ArrayList<>();

    /**
     * Seeds the count at 1 only when a tracked activity exists and the package process is
     * foreground, because activities started before init never reached onActivityStarted. Example:
     * init with one visible activity gives 1. Opening a second gives 2, then 1 when the first
     * stops. Pressing home stops the second, the count hits 0 and onBackground fires. Returning
     * starts it again, the count becomes 1 and onForeground fires.
     */
    private static void initForegroundCounter() {
        if (getCurrentActivity() == null) {
            foregroundCount = 0;
        } else {
            if (ProcessUtils.isAppForeground()) {
                foregroundCount = 1;
            } else {
                foregroundCount = 0;
            }
        }
        addLifecycleListener(new LifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                foregroundCount++;
                if (foregroundCount == 1) {
                    ForegroundListener[] listeners = getForegroundListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onForeground(activity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                foregroundCount--;
                if (foregroundCount == 0) {
                    ForegroundListener[] listeners = getForegroundListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onBackground();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Snapshot copy like getLifecycleListeners; null when empty.
     */
    private synchronized static ForegroundListener[] getForegroundListeners() {
        if (foregroundListeners != null && foregroundListeners.size() > 0) {
            return foregroundListeners.toArray(new ForegroundListener[foregroundListeners.size()]);
        }
        return null;
    }

    /**
     * Activities started and not yet stopped, offset by the seed from initForegroundCounter.
     */
    private static int foregroundCount;

    /**
     * A null context falls back to AppContext. If that is also null, init returns without setting
     * initialized, so a later call can retry. The context's application context must be an
     * Application for the cast below.
     */
    public synchronized static void init(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            context = AppContext.getContext();
        }

        if (context == null) {
            return;
        }

        activities = getActivitiesFromSystem();

        Application application = (Application) context.getApplicationContext();

        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivityCreated(activity, savedInstanceState);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Removal runs before the adapters, so during onActivityDestroyed they no
                        // longer find this activity in the list. remove drops only its first
                        // occurrence.
                        if (activities.contains(activity)) {
                            activities.remove(activity);
                        }
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivityDestroyed(activity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivityPaused(activity);
                                }
                            }
                        }
                        // Adapters run first and still see a finishing activity. It is dropped
                        // here so that getCurrentActivity moves back before destruction.
                        if (activity.isFinishing()) {
                            activities.remove(activity);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivityResumed(activity);
                                }
                            }
                        }
                        // Appended only if not already last, so adapters called above still see
                        // the previous current activity. An activity elsewhere in the list is
                        // appended again: resuming A, B, then A gives [A, B, A].
                        if (activities.size() > 0 && getCurrentActivity() == activity) {

                        } else {
                            activities.add(activity);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivitySaveInstanceState(activity, outState);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivityStarted(activity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        LifecycleAdapter[] adapters = getLifecycleListeners();
                        if (adapters != null && adapters.length > 0) {
                            for (LifecycleAdapter adapter : adapters) {
                                if (adapter != null) {
                                    adapter.onActivityStopped(activity);
                                }
                            }
                        }
                    }
                }
        );
        // The counter adapter is added after the callback exists, so it receives start and stop
        // events from then on.
        initialized = true;
        initForegroundCounter();
    }


    /**
     * Removal matches by equals. A listener removed during dispatch still gets the current event,
     * because dispatch iterates a copy.
     */
    public synchronized static void removeLifecycleListener(LifecycleAdapter listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Null is accepted here and skipped at dispatch. The same adapter added twice gets each event
     * twice.
     */
    public synchronized static void addLifecycleListener(LifecycleAdapter listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * Null listeners are ignored; duplicates are not.
     */
    public synchronized static void addForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            foregroundListeners.add(listener);
        }
    }

    public synchronized static void removeForegroundListener(ForegroundListener listener) {
        foregroundListeners.remove(listener);
    }

    /**
     * Walks getBaseContext through wrappers such as ContextThemeWrapper until an Activity appears.
     * An Application or service context ends at a non-wrapper base and gives null.
     */
    public static Activity getActivityFromContext(Context context) {
        // 这里使用context.getApplicationContext()不合适 否则一直获取不到Activity
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    /**
     * Only ORIENTATION_PORTRAIT counts; landscape and undefined give false.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 安全地启动Activity,当传入的context不满足ContextWrapper中存在到Activity会自动为intent添加FLAG_ACTIVITY_NEW_TASK flag
     *
     * @param context  任意的context
     * @param intent   intent
     * @param callback 启动Activity的结果回调
     * @return 是否已经执行了启动Activity的动作
     */
    public static boolean startActivitySafely(Context context, Intent intent, StartCallback callback) {
        // Null arguments return false without calling the callback.
        if (context == null || intent == null) {
            return false;
        }
        try {
            Activity activity = getActivityFromContext(context);
            if (activity == null) {
                // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity. The flag
                // is added to the caller's own intent object.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
        return false;
    }

    /**
     * True only when this activity's class name equals the component of the package's launch
     * intent, that is, the launcher entry activity.
     */
    public static boolean isGameMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return launch != null && launch.getComponent() != null
                && activity.getClass().getName().equals(launch.getComponent().getClassName());
    }

    /**
     * Example: true gives SCREEN_ORIENTATION_LANDSCAPE; false passes fallback through unchanged.
     */
    public static int getOrientation(boolean landscape, int fallback) {
        return landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : fallback;
    }

    /**
     * Finishes the tracked activities, then kills this process by its pid.
     */
    public static void exitApp() {
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Returns the orientation requested before the call, so a caller can later restore it with the
     * returned value. Example: an activity at UNSPECIFIED asked for LANDSCAPE is switched, and
     * UNSPECIFIED is returned. Asking for the current value changes nothing.
     */
    public static int replaceOrientation(@NonNull Activity activity, int requestedOrientation) {
        int defaultValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
            // 获取当前期望的 Orientation
            defaultValue = activity.getRequestedOrientation();
            // 指定期望到Orientation
            if (defaultValue != requestedOrientation) {
                activity.setRequestedOrientation(requestedOrientation);
            }
        } catch (Exception ex) {
            Logger.logWithTag("ActivityUtils", "replaceOrientation fail: " + ex.getMessage());
            ex.printStackTrace();
            // 失败时返回竖屏
            defaultValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return defaultValue;
    }
}
