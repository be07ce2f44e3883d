/*
 * Bridges NetClient callbacks for a trace request whose body arrives as a JSONArray to the app's
 * RequestListener. The library calls the onNet* overrides with a generic NetBuilder and a raw
 * NetResponse; each casts the builder to OkTraceBuilder and forwards to the matching notify
 * method. That method first runs the NetCallback base handler, then reports to the listener if one
 * was given. Success and failure results are built by the adapter's client through toResult,
 * keeping the JSONArray as data.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;
import app.net.request.TraceRequest;

import org.json.JSONArray;

class TraceJsonArrayCallback extends NetCallback {
    final RequestListener<JSONArray, TraceRequest> listener;
    final TraceAdapter adapter;

    TraceJsonArrayCallback(TraceAdapter adapter, RequestListener<JSONArray, TraceRequest> listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast assumes the callback was registered on an OkTraceBuilder; any other builder
        // type throws ClassCastException.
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
        // The base handler runs before the listener check, so it happens even when no listener was
        // given.
        super.onNetStart(request);
        if (listener != null) {
            // Listeners receive adapter.self, the adapter returned to callers.
            listener.onStart(adapter.self);
        }
    }

    public void notifyEnd(OkTraceBuilder request) {
        super.onNetEnd(request);
        if (listener != null) {
            listener.onFinish(adapter.self);
        }
    }

    public void notifyError(OkTraceBuilder request, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetError(request, response);
        if (listener != null) {
            // The failure result is passed through toResult as is; no error_code parsing is done
            // here, unlike the dispatch variant.
            listener.onFailure(adapter.self, adapter.client.toResult(adapter.self, response));
        }
    }

    public void notifySuccess(OkTraceBuilder request, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetSuccess(request, response);
        if (listener != null) {
            listener.onSuccess(adapter.self, adapter.client.toResult(adapter.self, response));
        }
    }

    public void notifyProgress(OkTraceBuilder request, float progress, float current, float total) {
        super.onNetProgress(request, progress, current, total);
        if (listener != null) {
            listener.onProgress(adapter.self, progress, current, total);
        }
    }
}
