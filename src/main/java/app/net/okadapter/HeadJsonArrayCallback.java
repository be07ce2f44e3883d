/*
 * Receives the builder's NetCallback events for a JSON array request and passes each one to a
 * RequestListener, tagged with the adapter's self. Each onNet* override casts the builder to
 * OkHeadBuilder and calls the notify* method for the same event. That method first runs the base
 * NetCallback handler and then informs the listener, if one was given.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONArray;

/**
 * Bridges JSONArray events to a RequestListener. It is attached through builder.jsonArray, and
 * results are wrapped via AdNetClient.toResult.
 */
class HeadJsonArrayCallback extends NetCallback {

  final HeadAdapter adapter;
  /**
   * Raw type, so the listener's generic types are not checked against JSONArray. With null, events
   * still reach the base class, but no listener is called.
   */
  final RequestListener listener;

  HeadJsonArrayCallback(HeadAdapter adapter, RequestListener listener) {
    this.adapter = adapter;
    this.listener = listener;
  }

  public void notifyStart(OkHeadBuilder builder) {
    super.onNetStart(builder);
    if (listener != null) {
      listener.onStart(adapter.self);
    }
  }
  public void notifyEnd(OkHeadBuilder builder) {
    super.onNetEnd(builder);
    if (listener != null) {
      listener.onFinish(adapter.self);
    }
  }


  @Override
  public void onNetEnd(NetBuilder okHeadBuilder) {
    // The cast throws ClassCastException if the library hands this callback a builder that is not
    // an OkHeadBuilder.
    notifyEnd((OkHeadBuilder) okHeadBuilder);
  }

  @Override
  public void onNetError(NetBuilder okHeadBuilder, NetResponse netResponse) {
    // The raw NetResponse goes unchecked into a parameter typed for JSONArray bodies.
    notifyError((OkHeadBuilder) okHeadBuilder, netResponse);
  }

  @Override
  public void onNetProgress(NetBuilder okHeadBuilder, float progress, float current, float total) {
    notifyProgress((OkHeadBuilder) okHeadBuilder, progress, current, total);
  }

  @Override
  public void onNetStart(NetBuilder okHeadBuilder) {
    notifyStart((OkHeadBuilder) okHeadBuilder);
  }


  @Override
  public void onNetSuccess(NetBuilder okHeadBuilder, NetResponse netResponse) {
    notifySuccess((OkHeadBuilder) okHeadBuilder, netResponse);
  }

  /**
   * On failure the response is still wrapped with toResult, so onFailure receives a NetworkResult
   * rather than the bare NetResponse.
   */
  public void notifyError(OkHeadBuilder builder, NetResponse<JSONArray, OkHeadBuilder> response) {
    super.onNetError(builder, response);
    if (listener != null) {
      listener.onFailure(adapter.self, adapter.client.toResult(adapter.self, response));
    }
  }

  public void notifySuccess(OkHeadBuilder builder, NetResponse<JSONArray, OkHeadBuilder> response) {
    super.onNetSuccess(builder, response);
    if (listener != null) {
      listener.onSuccess(adapter.self, adapter.client.toResult(adapter.self, response));
    }
  }

  public void notifyProgress(OkHeadBuilder builder, float progress, float current, float total) {
    super.onNetProgress(builder, progress, current, total);
    if (listener != null) {
      listener.onProgress(adapter.self, progress, current, total);
    }
  }
}
