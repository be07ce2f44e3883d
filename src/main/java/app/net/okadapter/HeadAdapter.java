/*
 * Adapts the app's HeadRequest API onto an OkHeadBuilder from the ad network library, and the
 * adapter keeps no request settings of its own. Setters write into the builder and return this
 * adapter so calls chain, and getters read from the builder. The as* methods hand a builder result
 * to AdNetClient together with self. The set*Listener methods wrap the listener in a Head*Callback
 * that holds this adapter, so later builder events reach the listener tagged with the same
 * request.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import app.net.request.HeadRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HeadAdapter extends HeadRequest {

  /**
   * Shared with every callback built here: they reach it as adapter.client to turn responses into
   * NetworkResult values.
   */
  final AdNetClient client;
  final OkHeadBuilder builder;
  /**
   * Request identity given to listeners and to AdNetClient. It starts as this, and every as*
   * method and callback passes it rather than this; because it is not final, reassigning it
   * changes what listeners receive.
   */
  HeadRequest self = this;

  HeadAdapter(AdNetClient client, OkHeadBuilder builder) {
    this.client = client;
    this.builder = builder;
  }

  /**
   * Overrides that call another method delegate to a public counterpart with the same effect:
   * setAllowResponseNull(true) goes to setAllowNullFlag(true), which calls
   * builder.allowResponseNull(true) and returns this.
   */
  @Override
  public HeadRequest setAllowResponseNull(boolean allow) {
    return setAllowNullFlag(allow);

  }

  @Override
  public HeadRequest setWriteTimeout(int seconds) {
    return setWriteTimeoutSecond(seconds);

  }

  public HeadRequest setUrlValue(String url) {
    builder.url(url);
    return this;
  }

  /**
   * Seconds pass through unchanged, with no range check here, so 0 or a negative value reaches the
   * builder as is.
   */
  public HeadRequest setConnectTimeoutSecond(int timeoutSecond) {
    builder.timeoutConnSecond(timeoutSecond);
    return this;
  }

  @Override
  public HeadRequest setCommonParamEnabled(boolean enabled) {
    builder.enableCommonParam(enabled);
    return this;
  }

  public HeadRequest setAllowNullFlag(boolean allow) {
    builder.allowResponseNull(allow);
    return this;
  }

  @Override
  public String getUrl() {
    // Reads back from the builder, so the result reflects the most recent setUrl or setUrlValue call.
    return builder.url();
  }

  @Override
  public Map<String, String> getHeaders() {
    return builder.headers();
  }

  @Override
  public NetworkResult<JSONArray, HeadRequest> asJsonArray() {
    // Results are built through AdNetClient.toResult with self, so the result carries this
    // request alongside the builder's data.
    return client.toResult(self, builder.jsonArray());
  }

  @Override
  public NetworkResult<String, HeadRequest> asString() {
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
  public NetworkResult<ResponseWrapper, HeadRequest> asResponse() {
    // Response results go through toRawResult rather than toResult, the same split the
    // callbacks use for ResponseWrapper.
    return client.toRawResult(self, builder.response());
  }

  @Override
  public HeadRequest addHeader(String key, String value) {
    return setHeaderValue(key, value);

  }

  @Override
  public HeadRequest setReadTimeout(int seconds) {
    return setReadTimeoutSecond(seconds);

  }

  @Override
  public HeadRequest setUrl(String url) {
    return setUrlValue(url);

  }


  public HeadRequest setHeaderValue(String key, String value) {
    builder.header(key, value);
    return this;
  }

  public HeadRequest addUrlParam(String key, String value) {
    builder.urlParam(key, value);
    return this;
  }

  @Override
  public HeadRequest setCommonHeaderEnabled(boolean enabled) {
    builder.enableCommonHeader(enabled);
    return this;
  }

  @Override
  public HeadRequest setTag(Object tag) {
    return setTagValue(tag);

  }


  public HeadRequest setTagValue(Object tag) {
    builder.tag(tag);
    return this;
  }

  /**
   * Query parameters and URL parameters both end in builder.urlParam(key, value).
   */
  @Override
  public HeadRequest addQueryParam(String key, String value) {
    return addUrlParam(key, value);

  }

  public HeadRequest setReadTimeoutSecond(int timeoutSecond) {
    builder.timeoutReadSecond(timeoutSecond);
    return this;
  }

  public HeadRequest setWriteTimeoutSecond(int timeoutSecond) {
    builder.timeoutWriteSecond(timeoutSecond);
    return this;
  }

  @Override
  public HeadRequest setConnTimeout(int seconds) {
    return setConnectTimeoutSecond(seconds);

  }

  /**
   * Listener setters return void and so end a chain. Each builds a new callback holding this
   * adapter and the listener, and that callback checks the listener for null before notifying.
   */
  @Override
  public void setStringListener(RequestListener<String, HeadRequest> listener) {
    builder.string(new HeadStringCallback(this, listener));
  }

  @Override
  public Object getTag() {
    return builder.tag();
  }

  @Override
  public boolean isCommonHeaderEnabled() {
    return builder.enableCommonHeader();

  }


  /**
   * setJsonListener and setJsonObjectListener both pass their callback to builder.json.
   * HeadJsonCallback hands success and failure to client.notifyJsonResult and notifyJsonFailure,
   * while HeadJsonObjectCallback wraps them with toResult and calls the listener itself.
   */
  @Override
  public void setJsonListener(RequestListener<JSONObject, HeadRequest> listener) {
    builder.json(new HeadJsonCallback(this, listener));
  }

  @Override
  public void setJsonArrayListener(RequestListener<JSONArray, HeadRequest> listener) {
    builder.jsonArray(new HeadJsonArrayCallback(this, listener));
  }

  @Override
  public void setResponseListener(RequestListener<ResponseWrapper, HeadRequest> listener) {
    builder.response(new HeadResponseCallback(this, listener));
  }


  @Override
  public void setJsonObjectListener(RequestListener<JSONObject, HeadRequest> listener) {
    builder.json(new HeadJsonObjectCallback(this, listener));
  }

  @Override
  public NetworkResult<JSONObject, HeadRequest> asJsonObject() {
    return client.toResult(self, builder.json());
  }

}
