/*
 * Relays the network library's events for a JSON-object POST to a RequestListener that receives
 * results built here. Every NetCallback hook casts the builder to OkPostBuilder and forwards it to
 * an *Internal method. That method runs the base NetCallback step, then notifies the listener with
 * adapter.self if the listener is non-null. Success and failure both wrap the NetResponse with
 * adapter.client.toResult, unlike JsonResultCallback, which hands them to the client.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class PostJsonCallback extends NetCallback {
    final PostAdapter adapter;
    /**
     * Raw RequestListener, so the JSONObject result type is not checked at compile time; a null
     * listener turns every hook into base handling only.
     */
    final RequestListener listener;

    PostJsonCallback(PostAdapter adapter, RequestListener listener) {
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
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        onProgressInternal((OkPostBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        onEndInternal((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is passed into a parameter typed for JSONObject, an unchecked
        // conversion.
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

    public void onSuccessInternal(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetSuccess(builder, response);
        if (listener != null) {
            listener.onSuccess(
                    adapter.self,
                    adapter.client.toResult(adapter.self, response)
            );
        }
    }

    public void onErrorInternal(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        // Failure builds its result exactly as success does, so a listener can read the failed
        // response through the same NetworkResult type.
        super.onNetError(builder, response);
        if (listener != null) {
            listener.onFailure(
                    adapter.self,
                    adapter.client.toResult(adapter.self, response)
            );
        }
    }
}
