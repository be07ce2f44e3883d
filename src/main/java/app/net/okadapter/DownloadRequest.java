/*
 * Adapts the app's download request API onto a wrapped download builder. Each setter writes
 * straight through to the builder and returns this for chaining, and each getter reads back from
 * it, so the builder is the only store of URL, headers, params, timeouts, tag and flags. The as*
 * methods and openDownloadTask call the builder's no-argument form and pass its return value,
 * together with self, to AdNetClient. The set*Listener and downloadTo methods instead give the
 * builder a callback object that keeps this request and the listener.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;

import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DownloadRequest extends app.net.request.DownloadRequest {

    final AdNetClient client;
    final OkDownloadBuilder builder;
    /**
     * Holds this same object typed as the base request class. toResult and the callbacks receive
     * this field, so results and listener events carry the base type.
     */
    app.net.request.DownloadRequest self = this;

    DownloadRequest(AdNetClient client, OkDownloadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * This typed setter returns the base DownloadRequest so chained calls keep that type. The
     * overridden setUrl delegates here.
     */
    public app.net.request.DownloadRequest setUrlValue(String url) {
        // Nothing is kept on this object, so getUrl reads the value back from the builder.
        builder.url(url);
        return this;
    }

    @Override
    public app.net.request.DownloadRequest setConnTimeout(int timeout) {
        builder.timeoutConnSecond(timeout);
        return this;
    }

    @Override
    public app.net.request.DownloadRequest setCommonParamEnabled(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    @Override
    public app.net.request.DownloadRequest setAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    @Override
    public NetworkResult<JSONArray, app.net.request.DownloadRequest> asJsonArray() {
        // Only asResponse goes through toRawResult. This and the other typed results use toResult.
        return client.toResult(self, builder.jsonArray());
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public String getUrl() {
        return builder.url();
    }

    @Override
    public NetworkResult<String, app.net.request.DownloadRequest> asString() {
        return client.toResult(self, builder.string());
    }

    @Override
    public Map<String, String> getParams() {
        return builder.urlParam();
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    @Override
    public NetworkResult<ResponseWrapper, app.net.request.DownloadRequest> asResponse() {
        // The builder's raw response is turned by toRawResult into a result whose value type is
        // ResponseWrapper.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public app.net.request.DownloadRequest addHeader(String name, String value) {
        // addHeader and setHeaderValue are one operation. Whether a repeated name replaces or adds
        // a value is decided by builder.header.
        return setHeaderValue(name, value);
    }

    @Override
    public app.net.request.DownloadRequest setUrl(String url) {
        return setUrlValue(url);
    }

    public app.net.request.DownloadRequest setHeaderValue(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public app.net.request.DownloadRequest addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public app.net.request.DownloadRequest setCommonHeaderEnabled(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public NetworkResult<File, app.net.request.DownloadRequest> openDownloadTask(File saveFile) {
        // The given file is passed to the builder as the save target. The returned result wraps
        // whatever builder.download returns for it.
        return client.toResult(self, builder.download(saveFile));
    }

    @Override
    public app.net.request.DownloadRequest setTag(Object tag) {
        return setTagValue(tag);
    }

    @Override
    public app.net.request.DownloadRequest addQueryParam(String key, String value) {
        // Query params and URL params share one store in the builder, so getParams returns both
        // kinds.
        return this.addUrlParam(key, value);
    }

    @Override
    public app.net.request.DownloadRequest setReadTimeout(int timeout) {
        builder.timeoutReadSecond(timeout);
        return this;
    }

    @Override
    public app.net.request.DownloadRequest setWriteTimeout(int timeout) {
        builder.timeoutWriteSecond(timeout);
        return this;
    }

    public app.net.request.DownloadRequest setTagValue(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    @Override
    public void setJsonListener(RequestListener<JSONObject, app.net.request.DownloadRequest> listener) {
        // setJsonListener and setJsonObjectListener both register through builder.json and differ
        // only in the callback class they pass.
        builder.json(new JsonObjectForwardCallback(this, listener));
    }

    @Override
    public void downloadTo(File saveFile, RequestListener<File, app.net.request.DownloadRequest> listener) {
        // Unlike openDownloadTask, this gives the builder a callback along with the file, so
        // outcomes reach the listener instead of being returned.
        builder.download(saveFile, new DownloadFileCallback(this, listener));
    }

    @Override
    public void setStringListener(RequestListener<String, app.net.request.DownloadRequest> listener) {
        builder.string(new StringCallback(this, listener));
    }

    @Override
    public void setResponseListener(RequestListener<ResponseWrapper, app.net.request.DownloadRequest> listener) {
        builder.response(new OkHttpResponseCallback(this, listener));
    }

    @Override
    public void setJsonObjectListener(RequestListener<JSONObject, app.net.request.DownloadRequest> listener) {
        builder.json(new JsonObjectCallback(this, listener));
    }

    @Override
    public void setJsonArrayListener(RequestListener<JSONArray, app.net.request.DownloadRequest> listener) {
        builder.jsonArray(new JsonArrayCallback(this, listener));
    }

    @Override
    public NetworkResult<JSONObject, app.net.request.DownloadRequest> asJsonObject() {
        return client.toResult(self, builder.json());
    }
}
