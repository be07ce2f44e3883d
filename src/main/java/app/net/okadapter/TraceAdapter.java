/*
 * Implements the app's TraceRequest API over an OkTraceBuilder from the network library. Setters
 * push each value into the builder and return this for chaining. Interface-named methods such as
 * setUrl, setTag, setConnTimeout, addHeader and addQueryParam delegate to builder-named helpers,
 * so both names change the same builder setting. The as* methods wrap the builder's own result
 * through AdNetClient with self as the request. The set*Listener methods instead register a
 * callback built from this adapter and the listener.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import app.net.request.RequestListener;
import app.net.request.TraceRequest;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TraceAdapter extends TraceRequest {
    /**
     * Converts builder results into NetworkResult values; asString, asJsonArray and asJsonObject
     * use toResult, and asResponse uses toRawResult.
     */
    final AdNetClient client;
    final OkTraceBuilder builder;
    /**
     * Callbacks and AdNetClient.toResult receive this field rather than this; it starts out
     * equal to this, so anything that reassigns it changes which request listeners see.
     */
    TraceRequest self = this;

    TraceAdapter(AdNetClient client, OkTraceBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public TraceRequest setWriteTimeout(int seconds) {
        // Delegating keeps one place, setTimeoutWriteSecond, that writes the builder's write
        // timeout.
        return setTimeoutWriteSecond(seconds);
    }

    public TraceRequest setUrlValue(final String url) {
        builder.url(url);
        return this;
    }

    @Override
    public NetworkResult<String, TraceRequest> asString() {
        // Whatever builder.string() returns is handed to the client with self attached, so the
        // result names self as its request.
        return client.toResult(self, builder.string());
    }

    public TraceRequest setHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public void setStringListener(RequestListener<String, TraceRequest> callback) {
        // The callback is given this adapter itself, not the self field.
        builder.string(new TraceTextCallback(this, callback));
    }

    public TraceRequest setTimeoutConnSecond(int seconds) {
        builder.timeoutConnSecond(seconds);
        return this;
    }

    @Override
    public TraceRequest setCommonParamEnabled(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    @Override
    public TraceRequest setUrl(String url) {
        return setUrlValue(url);
    }

    @Override
    public boolean isCommonParamEnabled() {
        // Reads the flag that setCommonParamEnabled writes through
        // builder.enableCommonParam(enable).
        return builder.enableCommonParam();
    }

    @Override
    public TraceRequest setAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    @Override
    public NetworkResult<ResponseWrapper, TraceRequest> asResponse() {
        // Same wrapping as asString, but through toRawResult for raw responses.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public void setJsonListener(RequestListener<JSONObject, TraceRequest> callback) {
        // Uses the same builder.json registration as setJsonObjectListener; the two differ only in
        // the callback class they pass.
        builder.json(new TraceJsonDispatchCallback(this, callback));
    }

    @Override
    public String getUrl() {
        return builder.url();
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public void setJsonArrayListener(RequestListener<JSONArray, TraceRequest> callback) {
        // Same pattern as the other listener setters: the adapter and listener are wrapped in a
        // callback and registered on the builder.
        builder.jsonArray(new TraceJsonArrayCallback(this, callback));
    }

    @Override
    public TraceRequest setTag(Object tag) {
        return setTagValue(tag);
    }

    @Override
    public NetworkResult<JSONArray, TraceRequest> asJsonArray() {
        return client.toResult(self, builder.jsonArray());
    }

    public TraceRequest setTimeoutReadSecond(int seconds) {
        builder.timeoutReadSecond(seconds);
        return this;
    }

    public TraceRequest setTimeoutWriteSecond(int seconds) {
        builder.timeoutWriteSecond(seconds);
        return this;
    }

    @Override
    public TraceRequest setCommonHeaderEnabled(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns whatever builder.urlParam() returns; addUrlParam and addQueryParam both add
        // entries through builder.urlParam(key, value).
        return builder.urlParam();
    }

    @Override
    public void setResponseListener(RequestListener<ResponseWrapper, TraceRequest> callback) {
        builder.response(new TraceRawCallback(this, callback));
    }

    @Override
    public NetworkResult<JSONObject, TraceRequest> asJsonObject() {
        return client.toResult(self, builder.json());
    }

    public TraceRequest addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public TraceRequest setReadTimeout(int seconds) {
        return setTimeoutReadSecond(seconds);
    }

    @Override
    public TraceRequest addQueryParam(String key, String value) {
        // Delegates so both parameter-adding names go through the same builder call.
        return addUrlParam(key, value);
    }

    @Override
    public void setJsonObjectListener(RequestListener<JSONObject, TraceRequest> callback) {
        builder.json(new TraceJsonCallback(this, callback));
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        // Reads the flag that setCommonHeaderEnabled writes.
        return builder.enableCommonHeader();
    }

    @Override
    public TraceRequest setConnTimeout(int seconds) {
        return setTimeoutConnSecond(seconds);
    }

    public TraceRequest setTagValue(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public TraceRequest addHeader(String key, String value) {
        // addHeader and setHeader both end in builder.header(key, value), so adding and setting a
        // header behave the same here.
        return setHeader(key, value);
    }
}
