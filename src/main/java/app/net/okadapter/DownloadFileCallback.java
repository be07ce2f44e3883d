/*
 * Adapts the network library's callback for a download whose payload is a File into calls on an
 * app RequestListener. Each library hook (start, progress, success, error, end) casts its builder
 * to OkDownloadBuilder and hands off to the matching notify method. That method first runs the
 * base NetCallback behaviour and then, if a listener exists, reports the event with
 * downloadRequest.self as the request. Success and failure payloads are converted by
 * downloadRequest.client.toResult before the listener sees them.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import java.io.File;

class DownloadFileCallback extends NetCallback {
    final DownloadRequest downloadRequest;
    /**
     * May be null; the notify methods then still run the base NetCallback hook and only skip the
     * listener call.
     */
    final RequestListener listener;

    DownloadFileCallback(DownloadRequest downloadRequest, RequestListener listener) {
        this.downloadRequest = downloadRequest;
        this.listener = listener;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        // super targets NetCallback's own onNetStart, not the override below, so this does not
        // loop back into this class.
        super.onNetStart(builder);
        if (listener != null) {
            listener.onStart(downloadRequest.self);
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(downloadRequest.self);
        }
    }

    @Override
    public void onNetEnd(NetBuilder netBuilder) {
        // The cast assumes the library only passes OkDownloadBuilder here; any other NetBuilder
        // subtype throws ClassCastException.
        notifyEnd((OkDownloadBuilder) netBuilder);
    }

    @Override
    public void onNetError(NetBuilder netBuilder, NetResponse netResponse) {
        // The raw NetResponse goes unchecked into the File-typed parameter, so its payload type is
        // not verified at this point.
        notifyError((OkDownloadBuilder) netBuilder, netResponse);
    }

    @Override
    public void onNetProgress(NetBuilder netBuilder, float progress, float current, float total) {
        notifyProgress((OkDownloadBuilder) netBuilder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder netBuilder) {
        notifyStart((OkDownloadBuilder) netBuilder);
    }

    @Override
    public void onNetSuccess(NetBuilder netBuilder, NetResponse netResponse) {
        notifySuccess((OkDownloadBuilder) netBuilder, netResponse);
    }


    public void notifyError(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> result) {
        super.onNetError(builder, result);
        if (listener != null) {
            listener.onFailure(downloadRequest.self, downloadRequest.client.toResult(downloadRequest.self, result));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> result) {

        super.onNetSuccess(builder, result);
        if (listener != null) {
            listener.onSuccess(downloadRequest.self, downloadRequest.client.toResult(downloadRequest.self, result));
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (listener != null) {
            listener.onProgress(downloadRequest.self, progress, current, total);
        }
    }
}
