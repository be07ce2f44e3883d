/*
 * Holds an HTTP status code and the response header map; getHeader returns the default when the
 * map is null or lacks the key.
 */
package com.bytedance.sdk.adtnc.sdk.model;

import java.util.Map;

/**
 * 描述：简要封装返回的结果，主要是列出必备的内容
 */
public final class HttpResult {

    private int statusCode;
    private Map<String, String> headers;

    public HttpResult(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    /**
     * 状态码
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 指定Header的返回值，不存在时将返回默认值
     */
    public String getHeader(String key, String def) {
        if (headers == null) return def;
        String value = headers.get(key);
        return value != null ? value : def;
    }

    /**
     * 获取返回的全部Header
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 请求是否成功
     */
    public boolean isSuccess() {
        // Any code from 200 to 399 counts as success, so redirects do too: 302 gives true, 404
        // gives false.
        return statusCode >= 200 && statusCode < 400;
    }

}
