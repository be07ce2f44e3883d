package com.bytedance.sdk.dns.util;

/**
 * 描述：全局开关
 */
public class DnsGlobals {

    /**
     * 是否输出调试日志
     */
    public static boolean debug = false;
}
