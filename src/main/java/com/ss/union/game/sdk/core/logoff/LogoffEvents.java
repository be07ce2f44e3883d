/*
 * Static helpers that log guest logoff events under one event name: a request event carrying the
 * package name, and success or failure events carrying a result string. Each call builds a new
 * map, and every map sets "logoff_type" to "guest_logoff".
 */
package com.ss.union.game.sdk.core.logoff;

import com.ss.union.game.sdk.core.base.event.PageStater;

import app.common.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class LogoffEvents {
    private static final String EVENT_LOGOFF = "ohayoo_sdk_logoff";

    public static void reportLogoffRequest() {
        Map<String, String> events = new HashMap<>();
        events.put("logoff_request", DeviceInfo.getPackageName());
        events.put("logoff_type", "guest_logoff");
        PageStater.onEvent(EVENT_LOGOFF, events);
    }

    public static void reportLogoffSuccess() {
        reportLogoffResult("logoff_success");
    }

    public static void reportLogoffFail() {
        reportLogoffResult("logoff_fail");
    }

    /**
     * Shared by the success and failure reports; only the "logoff_result" value differs between
     * them.
     */
    private static void reportLogoffResult(String result) {
        Map<String, String> events = new HashMap<>();
        events.put("logoff_result", result);
        events.put("logoff_type", "guest_logoff");
        PageStater.onEvent(EVENT_LOGOFF, events);
    }
}
