/*
 * Forwards a GET request's JSON-object events to an app RequestListener. Start, end and progress
 * go straight to the listener when it is non-null. Success and error are instead passed to the
 * owner's client through notifyJsonResult and notifyJsonFailure, together with the listener. The
 * untyped NetCallback overrides cast the builder to OkGetBuilder and pass the call to the typed
 * overloads.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class JsonCallback extends NetCallback {

    final GetRequest owner;
    /**
     * May be null. Start, end and progress skip it in that case, but outcome calls still pass it
     * to the client.
     */
    final RequestListener listener;

    JsonCallback(GetRequest owner, RequestListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onNetStart(OkGetBuilder builder) {
        // The super call runs NetCallback's handling without re-entering this class's untyped
        // override.
        super.onNetStart(builder);
        if (listener != null) {
            listener.onStart(owner.self);
        }
    }

    public void onNetEnd(OkGetBuilder builder) {
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(owner.self);
        }
    }

    // Untyped callbacks forward to the typed overloads.
    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast is what selects the typed overload. Without it the call would recurse into this
        // method.
        onNetEnd((OkGetBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        onNetError((OkGetBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        onNetProgress((OkGetBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        onNetStart((OkGetBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        onNetSuccess((OkGetBuilder) builder, response);
    }

    public void onNetProgress(OkGetBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (listener != null) {
            listener.onProgress(owner.self, progress, current, total);
        }
    }

    public void onNetSuccess(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        // Unlike the sibling callbacks there is no null check here. The listener is handed to the
        // client as it is, null or not.
        owner.client.notifyJsonResult(owner.self, response, listener);
    }

    public void onNetError(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetError(builder, response);
        owner.client.notifyJsonFailure(owner.self, response, listener);
    }

}
