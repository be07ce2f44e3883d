/*
 * Connects the network library's callbacks for a JSONObject payload to an app RequestListener.
 * Each overridden onNet hook casts the NetBuilder to OkDownloadBuilder and delegates to a notify
 * method. That method calls the NetCallback base hook first and the listener second, skipping the
 * listener when it is null. The listener receives downloadRequest.self, and for success and
 * failure a result wrapped by downloadRequest.client.toResult.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class JsonObjectCallback extends NetCallback {
    final DownloadRequest downloadRequest;
    /**
     * Optional; when null, the notify methods only run the base hooks.
     */
    final RequestListener listener;

    JsonObjectCallback(DownloadRequest downloadRequest, RequestListener listener) {
        this.downloadRequest = downloadRequest;
        this.listener = listener;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        // Base hook first, then the listener, so library-side bookkeeping happens before app code
        // runs.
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
        notifyEnd((OkDownloadBuilder) netBuilder);
    }

    @Override
    public void onNetError(NetBuilder netBuilder, NetResponse netResponse) {
        // The unchecked raw NetResponse is assumed to carry a JSONObject; nothing here checks it.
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


    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> result) {
        super.onNetError(builder, result);
        if (listener != null) {
            listener.onFailure(downloadRequest.self, downloadRequest.client.toResult(downloadRequest.self, result));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> result) {

        super.onNetSuccess(builder, result);
        if (listener != null) {
            // toResult receives self, not the callback, so the listener's result refers to the
            // request object.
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
