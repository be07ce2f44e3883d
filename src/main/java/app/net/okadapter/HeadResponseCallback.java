/*
 * Forwards NetCallback events for a request whose body is the raw okhttp3 Response, registered
 * through HeadAdapter.setResponseListener, to a RequestListener. Each override casts the library's
 * NetBuilder to OkHeadBuilder and calls a notify* method. That method lets the base NetCallback
 * handle the event before the listener, if present, is told with adapter.self.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;

import app.net.request.RequestListener;

/**
 * Bridges NetCallback events for raw responses to a RequestListener, converting each response
 * through AdNetClient.toRawResult.
 */
class HeadResponseCallback extends NetCallback {

  final HeadAdapter adapter;
  /**
   * Raw type. A null listener makes every notify* method a pass-through to the base class.
   */
  final RequestListener listener;

  HeadResponseCallback(HeadAdapter adapter, RequestListener listener) {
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
    // Throws ClassCastException if the builder is not an OkHeadBuilder; the local only names the
    // cast result.
    OkHeadBuilder builder = (OkHeadBuilder) okHeadBuilder;
    notifyEnd(builder);
  }

  @Override
  public void onNetError(NetBuilder okHeadBuilder, NetResponse netResponse) {
    OkHeadBuilder builder = (OkHeadBuilder) okHeadBuilder;
    notifyError(builder, netResponse);
  }

  @Override
  public void onNetStart(NetBuilder okHeadBuilder) {
    OkHeadBuilder builder = (OkHeadBuilder) okHeadBuilder;
    notifyStart(builder);
  }




  @Override
  public void onNetSuccess(NetBuilder okHeadBuilder, NetResponse netResponse) {
    OkHeadBuilder builder = (OkHeadBuilder) okHeadBuilder;
    notifySuccess(builder, netResponse);
  }

  /**
   * The raw NetResponse from onNetError arrives here unchecked as a Response-typed response.
   * toRawResult, not toResult, does the wrapping, as in HeadAdapter.asResponse.
   */
  public void notifyError(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
    super.onNetError(builder, response);
    if (listener != null) {
      listener.onFailure(adapter.self, adapter.client.toRawResult(adapter.self, response));
    }
  }

  public void notifySuccess(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
    super.onNetSuccess(builder, response);
    if (listener != null) {
      listener.onSuccess(adapter.self, adapter.client.toRawResult(adapter.self, response));
    }
  }
}
