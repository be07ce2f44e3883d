/*
 * Builds a common parameter map. The platform name and version come from SdkBaseParams through
 * reflection when that class returns non-empty values, and from fixed defaults otherwise. Any
 * extra pairs returned by that class's param() are added after them. Every reflection failure is
 * swallowed, so the map always holds at least the two platform keys.
 */
package com.ss.union.game.sdk.core.base.utils;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import org.joor.Reflect;

import java.util.HashMap;
import java.util.Map;

public class LGSDKParam {

    private static final String KEY_SDK_PLATFORM_KEY = "lg_sdk_real_platform";
    private static final String KEY_SDK_PLATFORM_VERSION_KEY = "lg_sdk_real_platform_version";

    public static Map<String, String> commonParam() {
        Map<String, String> result = new HashMap<>();
        result.put(KEY_SDK_PLATFORM_KEY, sdkPlatform());
        result.put(KEY_SDK_PLATFORM_VERSION_KEY, sdkVersion());

        // Entries from param() are put after the platform keys, so a pair using either platform
        // key overrides the value set just above.
        try {
            Map<String, String> param =
                    (Map<String, String>)
                            Reflect.onClass("com.ss.union.game.sdk.common.platform.SdkBaseParams").call("param").get();
            if (param != null && param.size() > 0) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (entry != null) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return result;
    }

    private static String sdkPlatform() {
        try {
            String platform =
                    (String)
                            Reflect.onClass("com.ss.union.game.sdk.common.platform.SdkBaseParams").call("platform").get();
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }

        } catch (Throwable e) {
        }

        // Fallback when the class is absent, the call throws, or it returns null or an empty
        // string.
        return "Ohayoo_SDK";
    }

    private static String sdkVersion() {
        try {
            String version =
                    (String)
                            Reflect.onClass("com.ss.union.game.sdk.common.platform.SdkBaseParams").call("version").get();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }

        } catch (Throwable e) {
        }

        // Same fallback rule as sdkPlatform, with the numeric version code turned into a string.
        return "" + SDKVersion.LG_SDK_VERSION_CODE;
    }
}
