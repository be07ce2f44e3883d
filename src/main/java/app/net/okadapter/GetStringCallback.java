/*
 * Forwards one GET request's network events for a String body to an app RequestListener. The
 * untyped NetCallback overrides cast the builder to OkGetBuilder and pass the call to typed
 * overloads. Each typed overload runs the NetCallback behaviour first and then notifies the
 * listener, if one is present, with the owner's base-typed request. Success and error responses
 * are wrapped by the owner's client before delivery.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

class GetStringCallback extends NetCallback {

    final GetRequest owner;
    /**
     * Raw listener type with no compile-time value check. A null listener silences every event.
     */
    final RequestListener listener;

    GetStringCallback(GetRequest owner, RequestListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onNetStart(OkGetBuilder builder) {
        super.onNetStart(builder);
        if (listener != null) {
            listener.onStart(owner.self);
        }
    }

    public void onNetEnd(OkGetBuilder builder) {
        // The super call keeps this in NetCallback's implementation instead of looping back
        // through the untyped override below.
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(owner.self);
        }
    }

    // Untyped callbacks forward to the typed overloads.
    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast selects the typed overload. Without it the call resolves to this method and
        // recurses, and a builder of any other type throws ClassCastException.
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

    public void onNetSuccess(OkGetBuilder builder, NetResponse<String, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (listener != null) {
            // onSuccess and onFailure both get a toResult-wrapped response, built the same way.
            listener.onSuccess(owner.self, owner.client.toResult(owner.self, response));
        }
    }

    public void onNetError(OkGetBuilder builder, NetResponse<String, OkGetBuilder> response) {
        super.onNetError(builder, response);
        if (listener != null) {
            listener.onFailure(owner.self, owner.client.toResult(owner.self, response));
        }
    }

}
