/*
 * Forwards NetCallback events for a JSON object request to a RequestListener. Each override casts
 * the builder and delegates to a notify* method. That method runs the base NetCallback handler
 * first and then, only when a listener was supplied, calls it with adapter.self. It differs from
 * HeadJsonCallback only on success and failure, where it calls the listener itself instead of
 * handing off to the client.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

/**
 * Bridges JSONObject events to a RequestListener, wrapping results via AdNetClient.toResult. It
 * is installed by setJsonObjectListener.
 */
class HeadJsonObjectCallback extends NetCallback {

  final HeadAdapter adapter;
  /**
   * Raw type. With null, all five events still run the base handler, but nothing is forwarded.
   */
  final RequestListener listener;

  HeadJsonObjectCallback(HeadAdapter adapter, RequestListener listener) {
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
    // Every override casts to OkHeadBuilder. This holds as long as the callback is only attached
    // through HeadAdapter.
    notifyEnd((OkHeadBuilder) okHeadBuilder);
  }

  @Override
  public void onNetError(NetBuilder okHeadBuilder, NetResponse netResponse) {
    notifyError((OkHeadBuilder) okHeadBuilder, netResponse);
  }

  @Override
  public void onNetProgress(NetBuilder okHeadBuilder, float progress, float current, float total) {
    notifyProgress((OkHeadBuilder) okHeadBuilder,progress, current, total);
  }

  @Override
  public void onNetStart(NetBuilder okHeadBuilder) {
    notifyStart((OkHeadBuilder) okHeadBuilder);
  }
  @Override
  public void onNetSuccess(NetBuilder okHeadBuilder, NetResponse netResponse) {
    notifySuccess((OkHeadBuilder) okHeadBuilder, netResponse);
  }

  public void notifyError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
    super.onNetError(builder, response);
    if (listener != null) {
      // Failure is wrapped the same way as success, through toResult with self, so onFailure and
      // onSuccess both receive a NetworkResult.
      listener.onFailure(adapter.self, adapter.client.toResult(adapter.self, response));
    }
  }

  public void notifySuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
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
