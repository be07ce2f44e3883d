/*
 * Bridges network library callbacks for a JSONObject payload, but unlike the plain JSON callback,
 * hands success and failure to AdNetClient instead of calling the listener directly. Start,
 * progress and end go straight to the listener after the base NetCallback hook, guarded by a null
 * check. Success and error run the base hook and then pass self, the response and the listener to
 * client.notifyJsonResult or notifyJsonFailure, which decide what the listener receives.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class JsonObjectForwardCallback extends NetCallback {
    final DownloadRequest downloadRequest;
    /**
     * Passed to the client unchecked for success and failure; only start, progress and end test it
     * for null here.
     */
    final RequestListener listener;

    JsonObjectForwardCallback(DownloadRequest downloadRequest, RequestListener listener) {
        this.downloadRequest = downloadRequest;
        this.listener = listener;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        // super reaches NetCallback's hook, not this class's onNetStart override, avoiding
        // recursion.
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


    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        // No null check on the listener here; handling a missing listener is left to
        // notifyJsonFailure.
        downloadRequest.client.notifyJsonFailure(downloadRequest.self, response, listener);
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {

        super.onNetSuccess(builder, response);
        // The client, not this class, turns the JSON response into what the listener is given.
        downloadRequest.client.notifyJsonResult(downloadRequest.self, response, listener);

    }

    public void notifyEnd(OkDownloadBuilder builder) {
        // End is reported after success or failure has already been forwarded, if the library
        // calls the hooks in that order.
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
