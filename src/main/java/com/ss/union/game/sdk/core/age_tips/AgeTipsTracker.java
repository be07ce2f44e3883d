/*
 * Sends age-tips analytics as the event "ohayoo_sdk_age" through PageStater. Each log method
 * builds a fresh map with one property whose key marks the phase (age_request, age_show or
 * age_click) and whose value is the given text.
 */
package com.ss.union.game.sdk.core.age_tips;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class AgeTipsTracker {
    private static final String EVENT_NAME = "ohayoo_sdk_age";

    public static void logRequest(String appName) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("age_request", appName);
        sendEvent(properties);
    }

    public static void logShow(String eventType) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("age_show", eventType);
        sendEvent(properties);
    }

    public static void logClick(String eventType) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("age_click", eventType);
        sendEvent(properties);
    }

    /**
     * The single place where events leave this class, so every phase shares the same event name.
     */
    private static void sendEvent(Map<String, String> properties) {
        PageStater.onEvent(EVENT_NAME, properties);
    }
}
