/*
 * Routes network library callbacks for requests whose payload is an okhttp3 Response into an app
 * RequestListener. Every onNet override casts its builder to OkDownloadBuilder and defers to a
 * notify method. That method runs the NetCallback base hook, then reports to the listener if one
 * is set, always passing downloadRequest.self. Success and failure payloads pass through
 * toRawResult rather than toResult.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import app.net.request.RequestListener;

/**
 * Same bridge as the file callback, but for results carrying an okhttp3 Response, wrapped through
 * AdNetClient.toRawResult.
 */
class OkHttpResponseCallback extends NetCallback {
    final DownloadRequest downloadRequest;
    /**
     * Can be null; each notify method then limits itself to the base NetCallback call.
     */
    final RequestListener listener;

    OkHttpResponseCallback(DownloadRequest downloadRequest, RequestListener listener) {
        this.downloadRequest = downloadRequest;
        this.listener = listener;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        // super.onNetStart runs NetCallback's version, so this method cannot re-enter the override
        // below.
        super.onNetStart(builder);
        if (listener != null) {
            listener.onStart(downloadRequest.self);
        }
    }

    @Override
    public void onNetEnd(NetBuilder netBuilder) {
        notifyEnd((OkDownloadBuilder) netBuilder);
    }

    @Override
    public void onNetError(NetBuilder netBuilder, NetResponse netResponse) {
        // The raw response is forwarded unchecked; a payload that is not an okhttp3 Response is
        // not caught here.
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<Response, OkDownloadBuilder> result) {
        super.onNetError(builder, result);
        if (listener != null) {
            // Failure and success share toRawResult, so the listener gets the same result shape
            // either way.
            listener.onFailure(downloadRequest.self, downloadRequest.client.toRawResult(downloadRequest.self, result));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<Response, OkDownloadBuilder> result) {

        super.onNetSuccess(builder, result);
        if (listener != null) {
            listener.onSuccess(downloadRequest.self, downloadRequest.client.toRawResult(downloadRequest.self, result));
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        // Listener's onFinish follows the base end hook, mirroring the order used for every other
        // event.
        super.onNetEnd(builder);
        if (listener != null) {
            listener.onFinish(downloadRequest.self);
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (listener != null) {
            listener.onProgress(downloadRequest.self, progress, current, total);
        }
    }
}
