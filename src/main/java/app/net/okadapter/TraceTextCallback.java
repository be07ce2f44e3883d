/*
 * Bridges NetClient callbacks for a trace request whose body arrives as a String to the app's
 * RequestListener. The library calls the onNet* overrides with a generic NetBuilder and a raw
 * NetResponse; each casts the builder to OkTraceBuilder and forwards to the matching notify
 * method. That method first runs the NetCallback base handler, then reports to the listener if one
 * was given. Results are built by the adapter's client through toResult, keeping the String as
 * data.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;
import app.net.request.TraceRequest;

class TraceTextCallback extends NetCallback {
    final RequestListener<String, TraceRequest> listener;
    final TraceAdapter adapter;

    TraceTextCallback(TraceAdapter adapter, RequestListener<String, TraceRequest> listener) {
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
            // Listeners get adapter.self, the adapter returned to callers, rather than the library
            // builder.
            listener.onStart(adapter.self);
        }
    }

    public void notifyEnd(OkTraceBuilder request) {
        super.onNetEnd(request);
        if (listener != null) {
            listener.onFinish(adapter.self);
        }
    }

    public void notifyError(OkTraceBuilder request, NetResponse<String, OkTraceBuilder> response) {
        super.onNetError(request, response);
        if (listener != null) {
            // The failure result carries whatever String the response holds together with the
            // library's code, message and error fields; no further parsing is done.
            listener.onFailure(adapter.self, adapter.client.toResult(adapter.self, response));
        }
    }

    public void notifySuccess(OkTraceBuilder request, NetResponse<String, OkTraceBuilder> response) {
        super.onNetSuccess(request, response);
        if (listener != null) {
            listener.onSuccess(adapter.self, adapter.client.toResult(adapter.self, response));
        }
    }

    public void notifyProgress(OkTraceBuilder request, float progress, float current, float total) {
        super.onNetProgress(request, progress, current, total);
        if (listener != null) {
            // Progress, current and total are passed on unchanged, in whatever units NetClient
            // reports.
            listener.onProgress(adapter.self, progress, current, total);
        }
    }
}
