/*
 * Bridges the network library's callback for a JSON-object POST to a RequestListener. Each
 * NetCallback hook casts the builder to OkPostBuilder and calls a matching *Internal method. That
 * method runs the base NetCallback step first and then reports to the listener with adapter.self.
 * Start, progress and finish go to the listener directly when it is non-null. Success and failure
 * are handed, with the raw response and the listener, to adapter.client.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class JsonResultCallback extends NetCallback {
    /**
     * Gives access to both the request object (self) and the client that turns responses into
     * results; it is the PostAdapter that registered this callback.
     */
    final PostAdapter adapter;
    final RequestListener listener;

    JsonResultCallback(PostAdapter adapter, RequestListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * The cast assumes the library hands back the OkPostBuilder this callback was registered on;
     * any other builder type would throw ClassCastException.
     */
    @Override
    public void onNetStart(NetBuilder builder) {
        onStartInternal((OkPostBuilder) builder);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        onProgressInternal((OkPostBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        onEndInternal((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        onErrorInternal((OkPostBuilder) builder, response);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        onSuccessInternal((OkPostBuilder) builder, response);
    }

    public void onStartInternal(OkPostBuilder builder) {
        // super runs before the listener is notified, so NetCallback's own handling of the event
        // always comes first.
        super.onNetStart(builder);
        if (listener != null) {
            listener.onStart(adapter.self);
        }
    }

    public void onProgressInternal(OkPostBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (listener != null) {
            listener.onProgress(adapter.self, progress, current, total);
        }
    }

    public void onEndInternal(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(adapter.self);
        }
    }

    // Result handling, including a null listener, is left to the client
    public void onSuccessInternal(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        adapter.client.notifyJsonResult(adapter.self, response, listener);
    }

    /**
     * Failures follow the same route as successes: the client receives the response together with
     * the listener, which may be null.
     */
    public void onErrorInternal(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetError(builder, response);
        adapter.client.notifyJsonFailure(adapter.self, response, listener);
    }
}
