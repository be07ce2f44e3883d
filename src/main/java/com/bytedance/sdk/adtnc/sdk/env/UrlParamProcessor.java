/*
 * Hook that gets the environment, a URL and its query map, and returns a string.
 */
package com.bytedance.sdk.adtnc.sdk.env;

import java.util.Map;

public interface UrlParamProcessor {

    String process(AdEnvironment env, String url, Map<String, String> queries);
}
