package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one custom header into the device-registration SDK's header info.
 */
public class AppLogHeaderHelper {

    public static void setCommonHeader(String key, String value) {
        // Each call passes a one-entry map, so several headers need several calls.
        Map<String, Object> header = new HashMap<>();
        header.put(key, value);
        AppLog.setHeaderInfo(header);
    }
}
