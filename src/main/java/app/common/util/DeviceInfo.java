/*
 * Collects device and app facts. These are the version and label from PackageManager, Build
 * fields, a random per-install UUID, the CPU maximum frequency from sysfs, total memory and a MIUI
 * check. The PackageManager, sysfs, memory and property lookups catch Throwable and fall back to
 * an empty string, 0, null or false instead of throwing.
 */
package app.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

    /**
     * The preference key under which the generated UUID is kept between launches.
     */
    private static final String KEY_UUID = "lg_device_uuid";

    private DeviceInfo() {
    }

    /**
     * Any failure, including a null context or a missing package, turns into null. Both version
     * getters check for that null.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = AppContext.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getPackageName() {
        return AppUtils.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getUpdateVersionCode() {
        return getVersionCode();
    }

    public static String getAppNameDisplay() {
        try {
            Context context = AppContext.getContext();
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The first call generates a random UUID and stores it. Later calls read the stored value, so
     * the ID stays the same until the preference is cleared.
     */
    public static String getUuid() {
        SpUtils sp = SpUtils.getDefault();
        String uuid = sp.getString(KEY_UUID);
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.applyString(KEY_UUID, uuid);
        }
        return uuid;
    }

    public static int getCpuFrequency() {
        // Reads the first line of cpu0's cpufreq maximum, which the kernel reports in kHz. A
        // missing file, unreadable line or non-number gives 0.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (Throwable t) {
            return 0;
        }
    }

    public static long getTotalMemory() {
        try {
            // The result is totalMem in bytes from ActivityManager.MemoryInfo. It is 0 if the
            // service or the call fails.
            ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return info.totalMem;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean isMiui() {
        try {
            // SystemProperties.get is a hidden API and is reached through reflection. Any
            // non-empty value for the property counts as MIUI, and reflection errors count as not
            // MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !StringUtils.isEmpty(value);
        } catch (Throwable t) {
            return false;
        }
    }
}
