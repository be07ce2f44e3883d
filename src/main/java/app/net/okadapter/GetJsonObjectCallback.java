/*
 * Forwards one GET request's network events for a JSON object body to an app RequestListener. The
 * untyped NetCallback overrides cast the builder to OkGetBuilder and pass the call to typed
 * overloads. Each typed overload runs the NetCallback behaviour first and then, when a listener is
 * present, reports the owner's base-typed request. Responses are wrapped by the owner's client
 * before they are delivered.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class GetJsonObjectCallback extends NetCallback {

    final GetRequest owner;
    /**
     * Raw type, so the value type is not checked at compile time. It may be null, and then the
     * listener gets no events.
     */
    final RequestListener listener;

    GetJsonObjectCallback(GetRequest owner, RequestListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onNetStart(OkGetBuilder builder) {
        // The super call runs NetCallback's own handling and does not re-enter this class's
        // untyped override.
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
        // Without the cast, overload resolution would pick this same method and it would recurse
        // without end.
        onNetEnd((OkGetBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is handed to the generic overload through an unchecked conversion.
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

    public void onNetSuccess(OkGetBuilder okGetBuilder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetSuccess(okGetBuilder, response);
        if (listener != null) {
            // The response is wrapped with the owner's base-typed request before it reaches the
            // listener.
            listener.onSuccess(owner.self, owner.client.toResult(owner.self, response));
        }
    }

    public void onNetError(OkGetBuilder okGetBuilder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetError(okGetBuilder, response);
        if (listener != null) {
            listener.onFailure(owner.self, owner.client.toResult(owner.self, response));
        }
    }
}
