/*
 * Sends a single tracking event through PageStater that carries the configured app name under the
 * request key; DetectionImpl fires it each time it builds a detection report.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.event;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 埋点上报
 */
public class DetectReportEvent {
    private static final String EVENT_NAME = "ohayoo_sdk_detect";
    private static final String REQUEST_KEY = "detect_request";

    public static void reportDetect() {
        Map<String, String> param = new HashMap<>();
        param.put(REQUEST_KEY, ConfigManager.AppConfig.appName());
        PageStater.onEvent(EVENT_NAME, param);
    }
}
