/*
 * Reads a manifest meta-data mark once to decide whether the app runs inside a particular host. It
 * caches the answer in a static flag and, when the flag is set, reports an analytics event. init
 * must run before isRunningDanJuanVirtual is read; until then the flag reads false.
 */
package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

import app.common.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class DanJuanUtils {
    public static final String TAG = "DAN_JUAN";
    /**
     * Only ever set to true and never reset, so it stays false unless init finds the matching
     * mark.
     */
    private static boolean isRunningVirtual;

    public static void init(Context context) {
        try {
            String packageName = context.getPackageName();
            String value =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                            .metaData
                            .getString("danjuan_virtual_machine_mark");
            // A missing metaData bundle or any lookup failure lands in the catch below, which
            // leaves the flag false and skips the event.
            if (value != null && value.equals("com.bd.ad.v.game.center")) {
                isRunningVirtual = true;
            }

            Logger.log(TAG, "is running in danjuan virtual = " + isRunningVirtual);

            reportEvent();
        } catch (Throwable ignored) {
        }
    }

    public static boolean isRunningDanJuanVirtual() {
        return isRunningVirtual;
    }

    private static void reportEvent() {
        // The event is sent only when the flag is set and a non-empty app name is configured.
        if (isRunningVirtual) {
            String appName = ConfigManager.AppConfig.appName();
            if (!TextUtils.isEmpty(appName)) {
                Map<String, String> params = new HashMap<>();
                params.put("ohayoo_sdk_danjuan", appName);
                PageStater.onEvent("danjuan_request", params);
            }
        }
    }
}
