// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: request log settings.
package com.bytedance.sdk.adnet.game.http.cb;

/**
 * Request logging is installed only when isOpen() is true; interceptorLog(line) returning true
 * swallows that line.
 */
public interface LogCallback {

    boolean interceptorLog(String subTag);

    String logTag();

    boolean isOpen();
}
