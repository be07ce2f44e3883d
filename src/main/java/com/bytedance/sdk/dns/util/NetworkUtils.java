/*
 * Helpers for the DNS code: a pattern test for literal IP addresses, plus thin pass-throughs to
 * the common process and network-state utilities.
 */
package com.bytedance.sdk.dns.util;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.ProcessUtils;

import java.util.regex.Pattern;

/**
 * 描述：IP 判断、进程与网络状态
 */
public class NetworkUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * A loose test: hex digits, colons and dots with at least one colon, so "::1" and "fe80::1"
     * match without the address being validated.
     */
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

    /**
     * 是否是 IPv4 或 IPv6 字面量，不做解析
     */
    public static boolean isIp(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return IPV4.matcher(host).matches() || IPV6.matcher(host).matches();
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return app.common.util.NetworkUtils.isNetworkAvailable(context);
    }
}
