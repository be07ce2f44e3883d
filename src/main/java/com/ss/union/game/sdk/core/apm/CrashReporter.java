/*
 * Forwards crash and error reporting to two apm-insight MonitorCrash instances, one for the host
 * app and one for this SDK, both set to the same channel. init builds both monitors and applies
 * the tags passed to it and any tags buffered earlier. addTag buffers tags until both monitors
 * exist and afterwards sends them straight to both. Custom reports always go to the host monitor
 * and also go to the SDK monitor when their content mentions the SDK package.
 */
package com.ss.union.game.sdk.core.apm;

import android.content.Context;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;

import app.common.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理 apm 上报
 */
public class CrashReporter {
    /**
     * Used both as the SDK monitor's package and as the substring that routes a custom report to
     * the SDK monitor.
     */
    static final String SDK_PACKAGE = "com.ss.union.game.sdk";

    private static MonitorCrash crashMonitor;
    private static MonitorCrash sdkMonitor;
    private static boolean initialized;

    public static synchronized void init(final Context context,
                                         final String appId,
                                         final String sdkAppId,
                                         final int sdkUpdateVersionCode,
                                         final String versionName,
                                         final String channel,
                                         final Map<String, String> tags) {
        // Returns early only when both monitors already exist, so a call that failed before
        // building both can run again.
        if (initialized && crashMonitor != null && sdkMonitor != null) {
            return;
        }
        initialized = true;
        // The host monitor uses the host app id and the host's own version codes from DeviceInfo.
        crashMonitor = MonitorCrash.init(context.getApplicationContext(),
                appId,
                DeviceInfo.getUpdateVersionCode(),
                DeviceInfo.getVersionCode());
        crashMonitor.config().setChannel(channel);
        sdkMonitor = MonitorCrash.initSDK(context.getApplicationContext(),
                sdkAppId,
                sdkUpdateVersionCode,
                versionName,
                SDK_PACKAGE)
                .addTags("host_appid", appId);
        sdkMonitor.config().setChannel(channel);
        if (tags != null && tags.size() > 0) {
            for (String key : tags.keySet()) {
                crashMonitor.addTags(key, tags.get(key));
                sdkMonitor.addTags(key, tags.get(key));
            }
        }
        // Applies the tags buffered by addTag calls made before init, after the tags passed in.
        if (customTags != null && customTags.size() > 0) {
            for (Map.Entry<String, String> item : customTags.entrySet()) {
                crashMonitor.addTags(item.getKey(), item.getValue());
                sdkMonitor.addTags(item.getKey(), item.getValue());
            }
        }
    }

    private static void reportCrash(String eventType, String message, Throwable t) {
        // Before init both report helpers are silent no-ops.
        if (crashMonitor != null) {
            crashMonitor.reportCustomErr(eventType, message, t);
        }
    }

    private static void reportSdkError(String eventType, String message, Throwable t) {
        if (sdkMonitor != null) {
            sdkMonitor.reportCustomErr(eventType, message, t);
        }
    }

    /**
     * Buffer for tags added before init. addTag writes to it only while either monitor is missing.
     */
    private static Map<String, String> customTags = new HashMap<>();

    public static synchronized void addTag(String key, String value) {
        if (!initialized || crashMonitor == null || sdkMonitor == null) {
            customTags.put(key, value);
        } else {
            sdkMonitor.addTags(key, value);
            crashMonitor.addTags(key, value);
        }
    }

    public static void reportCustomCrash(String title, String content) {
        // Empty or null content is dropped, and the title becomes the report message while the
        // content is wrapped in a RuntimeException.
        if (!TextUtils.isEmpty(content)) {
            reportCrash("customCrash", title, new RuntimeException(content));
            // For example, content containing com.ss.union.game.sdk.Foo is sent to both monitors,
            // while other content goes only to the host monitor.
            if (content.contains(SDK_PACKAGE)) {
                reportSdkError("customCrash", title, new RuntimeException(content));
            }
        }
    }
}
