/*
 * Forwards a GET request's raw okhttp Response events to an app RequestListener. The untyped
 * NetCallback overrides cast the builder to OkGetBuilder and pass the call to typed overloads.
 * Those run the NetCallback behaviour and then notify the listener, if present, with the owner's
 * base-typed request. Responses are wrapped through toRawResult. There is no onNetProgress
 * override, so this class never calls listener.onProgress.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import app.net.request.RequestListener;

class RawResponseCallback extends NetCallback {

    final GetRequest owner;
    /**
     * Raw listener type. A null listener means no events are passed on.
     */
    final RequestListener listener;

    RawResponseCallback(GetRequest owner, RequestListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onNetStart(OkGetBuilder builder) {
        // The super call keeps this in NetCallback's implementation rather than the untyped
        // override below.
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
        // Without the cast the call would resolve to this method and recurse.
        onNetEnd((OkGetBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        onNetError((OkGetBuilder) builder, response);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        onNetStart((OkGetBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        onNetSuccess((OkGetBuilder) builder, response);
    }

    public void onNetSuccess(OkGetBuilder builder, NetResponse<Response, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (listener != null) {
            // toRawResult is used here, matching asResponse, rather than toResult.
            listener.onSuccess(owner.self, owner.client.toRawResult(owner.self, response));
        }
    }

    public void onNetError(OkGetBuilder builder, NetResponse<Response, OkGetBuilder> response) {
        super.onNetError(builder, response);
        if (listener != null) {
            listener.onFailure(owner.self, owner.client.toRawResult(owner.self, response));
        }
    }

}
