/*
 * Appends query parameters to a base URL one call at a time, using '?' before the first and '&'
 * before each later one, and URL-encodes each value as UTF-8.
 */
package com.bytedance.sdk.dns.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：拼接 base?k=v&k2=v2，参数值按 UTF-8 编码
 */
public class DnsUrlBuilder {

    private final StringBuilder url;
    private boolean hasParam;

    public DnsUrlBuilder(String base) {
        url = new StringBuilder(base);
        // A base that already holds a query, e.g. "a?x=1", makes the first added parameter start
        // with '&'.
        hasParam = base.indexOf('?') >= 0;
    }

    public DnsUrlBuilder addParam(String key, String value) {
        url.append(hasParam ? '&' : '?').append(key).append('=').append(encode(value));
        hasParam = true;
        return this;
    }

    public DnsUrlBuilder addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    private static String encode(String value) {
        try {
            // A null value is written as an empty one, giving "key=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
