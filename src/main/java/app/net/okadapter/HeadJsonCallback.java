/*
 * Forwards NetCallback events for a JSON object request, registered through
 * HeadAdapter.setJsonListener, to a RequestListener. Start, end and progress work as in the other
 * Head*Callback classes: the base handler runs first, then the listener is called if non-null.
 * Success and failure differ. After the base handler runs, the response and the listener go to
 * AdNetClient.notifyJsonResult or notifyJsonFailure, which decide how the listener is told.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import app.net.request.RequestListener;

import org.json.JSONObject;

class HeadJsonCallback extends NetCallback {

  final HeadAdapter adapter;
  /**
   * Raw RequestListener, passed as is to the client on success and failure.
   */
  final RequestListener listener;

  HeadJsonCallback(HeadAdapter adapter, RequestListener listener) {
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
    // The cast relies on this callback being installed only via HeadAdapter.setJsonListener.
    notifyEnd((OkHeadBuilder) okHeadBuilder);
  }

  @Override
  public void onNetError(NetBuilder okHeadBuilder, NetResponse netResponse) {
    notifyError((OkHeadBuilder) okHeadBuilder, netResponse);
  }

  @Override
  public void onNetProgress(NetBuilder okHeadBuilder, float progress, float current, float total) {
    notifyProgress((OkHeadBuilder) okHeadBuilder,progress,current,total);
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
    // No null check on listener happens here, so a null listener reaches notifyJsonFailure
    // unchanged, unlike the start, end and progress paths in this class.
    adapter.client.notifyJsonFailure(adapter.self, response, listener);
  }

  public void notifySuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
    super.onNetSuccess(builder, response);
    // Same hand-off as on failure: the client receives self, the JSONObject response and the
    // listener, and this method adds nothing after the base handler.
    adapter.client.notifyJsonResult(adapter.self, response, listener);
  }

  public void notifyProgress(OkHeadBuilder builder, float progress, float current, float total) {
    super.onNetProgress(builder, progress, current, total);
    if (listener != null) {
      listener.onProgress(adapter.self, progress, current, total);
    }
  }
  
}
