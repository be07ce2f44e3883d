/*
 * Forwards NetCallback events for a request whose body is read as a String, registered through
 * HeadAdapter.setStringListener, to a RequestListener. Every onNet* override casts the builder to
 * OkHeadBuilder and calls the notify* method for the same event. That method runs the base
 * NetCallback handler first and then calls the listener with adapter.self when one was given.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

/**
 * Bridges NetCallback events for String bodies to a RequestListener. Results are wrapped via
 * AdNetClient.toResult.
 */
class HeadStringCallback extends NetCallback {

  final HeadAdapter adapter;
  /**
   * Raw type, so nothing checks that the listener expects String. Null turns off forwarding but
   * not the base handling.
   */
  final RequestListener listener;

  HeadStringCallback(HeadAdapter adapter, RequestListener listener) {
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
    // A builder of another type makes the cast throw ClassCastException before any handler runs.
    notifyEnd((OkHeadBuilder) okHeadBuilder);
  }

  @Override
  public void onNetError(NetBuilder okHeadBuilder, NetResponse netResponse) {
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
   * A failed request still reaches the listener as a NetworkResult built by toResult, the same
   * wrapping used on success.
   */
  public void notifyError(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
    super.onNetError(builder, response);
    if (listener != null) {
      listener.onFailure(adapter.self, adapter.client.toResult(adapter.self, response));
    }
  }

  public void notifySuccess(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
    super.onNetSuccess(builder, response);
    if (listener != null) {
      listener.onSuccess(adapter.self, adapter.client.toResult(adapter.self, response));
    }
  }

  /**
   * Unlike HeadResponseCallback, this class forwards progress events. HeadResponseCallback does not
   * override onNetProgress, so response listeners get no progress.
   */
  public void notifyProgress(OkHeadBuilder builder, float progress, float current, float total) {
    super.onNetProgress(builder, progress, current, total);
    if (listener != null) {
      listener.onProgress(adapter.self, progress, current, total);
    }
  }
}
