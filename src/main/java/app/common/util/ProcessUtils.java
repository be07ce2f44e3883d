/*
 * Resolves the current process name and derives process and foreground state from it.
 * getProcessName first tries the API 28+ Application call, then a reflective call into the
 * framework's ActivityThread, then a scan of running processes by pid. It caches the first
 * non-empty answer in a static field. isMainProcess compares that name with the package name,
 * while isAppForeground scans running processes independently. The lookups that go through
 * ActivityManager depend on AppContext already holding a context.
 */
package app.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 进程相关
 *
 */
public class ProcessUtils {

    /**
     * Empty means not resolved yet. An empty or null lookup result is stored as it is and retried
     * on the next call.
     */
    private static String cachedProcessName = "";

    /**
     * The main process is named after the package by default, so a process declared as, for
     * example, pkg:remote gives false.
     */
    public static boolean isMainProcess(Context context) {
        String pkg = context.getPackageName();
        return TextUtils.equals(pkg, getProcessName());
    }

    public static boolean isAppForeground() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        // Only the process named exactly like the package counts, and only at
        // IMPORTANCE_FOREGROUND; visible or service importance gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager
                    .RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the class or method can't be reached or the result isn't a String.
     */
    private static String reflectProcessName() {
        String name = null;
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread", false,
                            Application.class.getClassLoader());
            Method method =
                    activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            if (invoke instanceof String) {
                name = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Falls back to an empty string when there is no context, manager or list, or when no entry
     * has this pid.
     */
    private static String findProcessNameByPid() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> list =
                    manager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo process : list) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        cachedProcessName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        cachedProcessName = reflectProcessName();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        cachedProcessName = findProcessNameByPid();
        return cachedProcessName;
    }

    /**
     * Android P及以上直接通过Application获取进程名
     */
    private static String getProcessNameFromApplication() {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }
}
