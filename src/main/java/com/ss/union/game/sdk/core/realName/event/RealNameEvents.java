/*
 * Builds small string maps of real-name window parameters and sends each as one PageStater event
 * under a single event name. Most methods send one key/value pair through report, while the close
 * and result events also carry the scene number.
 */
package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name window events, all under "ohayoo_sdk_realname".
 */
public class RealNameEvents {
	private static final String EVENT_NAME = "ohayoo_sdk_realname";

	/**
	 * Set once /game_sdk/config has answered, successfully or not.
	 */
	private static volatile boolean configLoaded;

	public static void onConfigLoaded() {
		configLoaded = true;
	}

	public static void reportWindow(String name) {
		report("realname_window", name);
	}

	public static void reportWindowShow(String name) {
		// Sends the same event as reportWindow; no separate show key is added.
		reportWindow(name);
	}

	public static void reportClose(int scene) {
		Map<String, String> params = new HashMap<>();
		params.put("realname_click", "close");
		params.put("scene", String.valueOf(scene));
		PageStater.onEvent(EVENT_NAME, params);
	}

	/**
	 * E.g. reportResult(false, 2, 1001) sends realname_result=fail, scene=2, code=1001.
	 */
	public static void reportResult(boolean success, int scene, int code) {
		Map<String, String> params = new HashMap<>();
		params.put("realname_result", success ? "success" : "fail");
		params.put("scene", String.valueOf(scene));
		params.put("code", String.valueOf(code));
		PageStater.onEvent(EVENT_NAME, params);
	}

	public static void reportError(String code) {
		report("realname_error", code);
	}

	public static void reportAdultStatus(String status) {
		report("realname_status", status);
	}

	private static void report(String key, String value) {
		Map<String, String> params = new HashMap<>();
		params.put(key, value);
		PageStater.onEvent(EVENT_NAME, params);
	}
}
