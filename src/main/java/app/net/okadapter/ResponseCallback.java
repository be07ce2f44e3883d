/*
 * Relays a raw-response POST's events to a RequestListener. It overrides start, end, error and
 * success only; onNetProgress is not overridden, so the listener's onProgress is never called from
 * here. Each hook casts to OkPostBuilder, runs the base NetCallback step, then calls a non-null
 * listener with adapter.self. Results are built with adapter.client.toRawResult from a NetResponse
 * carrying an OkHttp Response.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import app.net.request.RequestListener;

class ResponseCallback extends NetCallback {
    final PostAdapter adapter;
    /**
     * Raw RequestListener, so the result passes without compile-time type checks; a null listener
     * leaves only base handling.
     */
    final RequestListener listener;

    ResponseCallback(PostAdapter adapter, RequestListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        // The cast relies on the library returning the OkPostBuilder this callback was registered
        // on; any other builder throws ClassCastException.
        onStartInternal((OkPostBuilder) builder);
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
        super.onNetStart(builder);
        if (listener != null) {
            listener.onStart(adapter.self);
        }
    }

    public void onEndInternal(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(adapter.self);
        }
    }

    public void onErrorInternal(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
        // super runs before the listener, so NetCallback handles the error first.
        super.onNetError(builder, response);
        if (listener != null) {
            listener.onFailure(
                    adapter.self,
                    adapter.client.toRawResult(adapter.self, response)
            );
        }
    }

    public void onSuccessInternal(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        if (listener != null) {
            listener.onSuccess(
                    adapter.self,
                    adapter.client.toRawResult(adapter.self, response)
            );
        }
    }
}
