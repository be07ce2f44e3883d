package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash-reporting SDK (not served by any registry): one monitor per app id, for the
 * app or for an SDK package. It keeps its tags, channel and the custom errors reported to it and
 * writes each report with its tags to the log; it sends nothing.
 */
public class MonitorCrash {

    private static final String TAG = "MonitorCrash";

    private final String appId;
    private final String versionName;
    private final String packageName;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final Config config = new Config();

    private MonitorCrash(String appId, String versionName, String packageName) {
        this.appId = appId;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    /**
     * The monitor of the app itself.
     */
    public static MonitorCrash init(Context context, String appId, long updateVersionCode, long versionCode) {
        return new MonitorCrash(appId, String.valueOf(versionCode), context.getPackageName());
    }

    /**
     * A monitor of an SDK inside the app, scoped to its package.
     */
    public static MonitorCrash initSDK(Context context, String sdkAppId, int updateVersionCode, String versionName, String packageName) {
        return new MonitorCrash(sdkAppId, versionName, packageName);
    }

    public synchronized MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public Config config() {
        return config;
    }

    public synchronized void reportCustomErr(String type, String message, Throwable throwable) {
        String report = type + " aid=" + appId + " version=" + versionName + " package=" + packageName
                + " channel=" + config.channel + " tags=" + tags + " message=" + message
                + " error=" + (throwable != null ? throwable.getMessage() : null);
        reports.add(report);
        Log.e(TAG, report, throwable);
    }

    public static class Config {
        private String channel;

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
