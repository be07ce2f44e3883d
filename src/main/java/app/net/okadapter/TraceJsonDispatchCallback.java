/*
 * Bridges NetClient callbacks for a JSON trace request to the app's RequestListener, like the
 * other trace callbacks, except that success and failure go through AdNetClient's notifyJsonResult
 * and notifyJsonFailure. Each onNet* override casts the builder to OkTraceBuilder and calls the
 * matching notify method, which runs the NetCallback base handler first. Start, finish and
 * progress go straight to the listener against adapter.self; results are checked for a "success"
 * message and error details before the listener sees them.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;
import app.net.request.TraceRequest;

import org.json.JSONObject;

class TraceJsonDispatchCallback extends NetCallback {
    final RequestListener<JSONObject, TraceRequest> listener;
    final TraceAdapter adapter;

    TraceJsonDispatchCallback(TraceAdapter adapter, RequestListener<JSONObject, TraceRequest> listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast assumes registration on an OkTraceBuilder; any other builder type throws
        // ClassCastException.
        notifyEnd((OkTraceBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkTraceBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        notifyProgress((OkTraceBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkTraceBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkTraceBuilder) builder, response);
    }

    public void notifyStart(OkTraceBuilder request) {
        super.onNetStart(request);
        if (listener != null) {
            listener.onStart(adapter.self);
        }
    }

    public void notifyEnd(OkTraceBuilder request) {
        super.onNetEnd(request);
        if (listener != null) {
            listener.onFinish(adapter.self);
        }
    }

    public void notifyError(OkTraceBuilder request, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetError(request, response);
        // No listener null check is needed here because notifyJsonFailure does it itself.
        adapter.client.notifyJsonFailure(adapter.self, response, listener);
    }

    public void notifySuccess(OkTraceBuilder request, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(request, response);
        // A network success can still reach listener.onFailure when the body's message field is
        // not "success".
        adapter.client.notifyJsonResult(adapter.self, response, listener);
    }

    public void notifyProgress(OkTraceBuilder request, float progress, float current, float total) {
        super.onNetProgress(request, progress, current, total);
        if (listener != null) {
            listener.onProgress(adapter.self, progress, current, total);
        }
    }
}
