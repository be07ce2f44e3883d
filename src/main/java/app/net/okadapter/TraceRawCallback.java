/*
 * Bridges NetClient callbacks for a trace request whose body stays an OkHttp Response to the app's
 * RequestListener. Each onNet* override casts the builder to OkTraceBuilder and calls the matching
 * notify method, which runs the NetCallback base handler before telling any listener. There is no
 * onNetProgress override, so progress events get only NetCallback's own handling and never reach
 * the listener.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import app.net.request.RequestListener;
import app.net.request.TraceRequest;
import app.net.response.ResponseWrapper;

class TraceRawCallback extends NetCallback {
    final RequestListener<ResponseWrapper, TraceRequest> listener;
    final TraceAdapter adapter;

    TraceRawCallback(TraceAdapter adapter, RequestListener<ResponseWrapper, TraceRequest> listener) {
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
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkTraceBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkTraceBuilder) builder, response);
    }

    public void notifyStart(OkTraceBuilder builder) {
        // The base handler runs even when the listener is null.
        super.onNetStart(builder);
        if (listener != null) {
            // Listeners receive adapter.self, the adapter handed out by newTrace, not the library
            // builder.
            listener.onStart(adapter.self);
        }
    }

    public void notifyEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(adapter.self);
        }
    }

    public void notifyError(OkTraceBuilder request, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetError(request, response);
        if (listener != null) {
            // Raw results go through toRawResult so the body is wrapped as ResponseWrapper.
            listener.onFailure(adapter.self, adapter.client.toRawResult(adapter.self, response));
        }
    }

    public void notifySuccess(OkTraceBuilder request, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetSuccess(request, response);
        if (listener != null) {
            listener.onSuccess(adapter.self, adapter.client.toRawResult(adapter.self, response));
        }
    }
}
