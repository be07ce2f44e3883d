/*
 * Builds one debug line by joining the given parts with single spaces and passes it to the shared
 * Logger under the tag, only while DnsGlobals.debug is on.
 */
package com.bytedance.sdk.dns.util;

import app.common.util.log.Logger;

/**
 * 描述：调试日志，仅在 DnsGlobals.debug 打开时输出
 */
public class DnsLogger {

    public static void log(String tag, Object... parts) {
        if (!DnsGlobals.debug) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part);
        }
        Logger.log(tag, message.toString());
    }
}
