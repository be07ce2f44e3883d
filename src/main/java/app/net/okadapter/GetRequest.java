/*
 * Adapts the app's GET request API onto a wrapped GET builder. Setters write straight through to
 * the builder and return this for chaining, and getters read back from it, so the builder holds
 * all request state. The as* methods wrap the builder's no-argument return value through
 * AdNetClient, using toRawResult for the raw response and toResult otherwise. Each set*Listener
 * method registers one of the GET callback classes, which keeps this request and the listener and
 * forwards the builder's events.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;

import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class GetRequest extends app.net.request.GetRequest {

    final AdNetClient client;
    final OkGetBuilder builder;
    /**
     * Holds this same object typed as the base GetRequest. The callbacks read it through
     * owner.self, so listener events carry the base type.
     */
    app.net.request.GetRequest self = this;

    GetRequest(AdNetClient client, OkGetBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * The typed setter returns the base GetRequest for chaining; the overridden setUrl delegates
     * here.
     */
    public app.net.request.GetRequest setUrlValue(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public app.net.request.GetRequest setConnTimeout(int timeout) {
        builder.timeoutConnSecond(timeout);
        return this;
    }

    @Override
    public app.net.request.GetRequest setCommonParamEnabled(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    @Override
    public app.net.request.GetRequest setAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    @Override
    public NetworkResult<JSONArray, app.net.request.GetRequest> asJsonArray() {
        // The builder's return value is passed unchanged to toResult together with self.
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
    public NetworkResult<String, app.net.request.GetRequest> asString() {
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
    public NetworkResult<ResponseWrapper, app.net.request.GetRequest> asResponse() {
        // Only asResponse uses toRawResult, which gives a result holding a ResponseWrapper.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public app.net.request.GetRequest addHeader(String name, String value) {
        // Adding a header and setting one are the same builder.header call here.
        return setHeaderValue(name, value);
    }

    @Override
    public app.net.request.GetRequest setUrl(String url) {
        return setUrlValue(url);
    }

    public app.net.request.GetRequest setHeaderValue(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public app.net.request.GetRequest addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public app.net.request.GetRequest setCommonHeaderEnabled(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public app.net.request.GetRequest setTag(Object tag) {
        return setTagValue(tag);
    }

    public app.net.request.GetRequest setTagValue(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public app.net.request.GetRequest addQueryParam(String key, String value) {
        // Both query and URL params land in builder.urlParam, which getParams returns.
        return this.addUrlParam(key, value);
    }

    @Override
    public app.net.request.GetRequest setReadTimeout(int timeout) {
        builder.timeoutReadSecond(timeout);
        return this;
    }

    @Override
    public app.net.request.GetRequest setWriteTimeout(int timeout) {
        builder.timeoutWriteSecond(timeout);
        return this;
    }

    @Override
    public void setStringListener(RequestListener<String, app.net.request.GetRequest> listener) {
        builder.string(new GetStringCallback(this, listener));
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
    public void setJsonListener(RequestListener<JSONObject, app.net.request.GetRequest> listener) {
        // setJsonListener uses JsonCallback, whose outcome reporting goes through the client's
        // notifyJson methods. setJsonObjectListener uses GetJsonObjectCallback, which calls the
        // listener directly. Both register through builder.json.
        builder.json(new JsonCallback(this, listener));
    }

    @Override
    public void setJsonArrayListener(RequestListener<JSONArray, app.net.request.GetRequest> listener) {
        builder.jsonArray(new GetJsonArrayCallback(this, listener));
    }

    @Override
    public void setResponseListener(RequestListener<ResponseWrapper, app.net.request.GetRequest> listener) {
        // RawResponseCallback never calls listener.onProgress, so this listener gets no progress
        // events.
        builder.response(new RawResponseCallback(this, listener));
    }

    @Override
    public void setJsonObjectListener(RequestListener<JSONObject, app.net.request.GetRequest> listener) {
        // Registers on the same builder.json slot that setJsonListener uses.
        builder.json(new GetJsonObjectCallback(this, listener));
    }

    @Override
    public NetworkResult<JSONObject, app.net.request.GetRequest> asJsonObject() {
        return client.toResult(self, builder.json());
    }


}
