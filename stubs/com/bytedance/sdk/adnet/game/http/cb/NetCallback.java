// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: asynchronous call events.
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

/**
 * Delivered on the main thread in this order: onNetStart, onNetProgress (downloads), one of
 * onNetSuccess / onNetError, onNetEnd.
 */
public abstract class NetCallback {

    public void onNetStart(NetBuilder builder) {
    }

    public void onNetProgress(NetBuilder builder, float progressRate, float currentBytes, float totalBytes) {
    }

    public void onNetSuccess(NetBuilder builder, NetResponse response) {
    }

    public void onNetError(NetBuilder builder, NetResponse response) {
    }

    public void onNetEnd(NetBuilder builder) {
    }
}
