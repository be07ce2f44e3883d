/*
 * Answers the init-failure dialog for one stored request. Retry re-initialises the SDK through
 * owner.initSdk with an InitResultCallback, which either repeats the request or reopens the
 * dialog. Close reports the stored error to the listener; when that listener is the wrapper from
 * showAd, this ends the request with an unlock event.
 */
package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.fragment.AdInitFailTipsFragment;

import app.common.util.AppContext;

class InitFailCallbackImpl implements AdInitFailTipsFragment.InitFailCallback {

  final AdServiceImpl owner;
  final int type;
  final String name;
  final int amount;
  final int adStyle;
  final String rewardTip;
  final IAdListener listener;
  final int errorCode;
  final String errorMsg;

  InitFailCallbackImpl(AdServiceImpl owner, int type, String name, int amount, int adStyle, String rewardTip, IAdListener listener, int errorCode, String errorMsg) {
    this.owner = owner;
    this.type = type;
    this.name = name;
    this.amount = amount;
    this.adStyle = adStyle;
    this.rewardTip = rewardTip;
    this.listener = listener;
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  @Override
  public void onRetry() {
    owner.initSdk(AppContext.getContext(), new InitResultCallback(this));
  }

  @Override
  public void onClose() {
    if (listener != null) {
      listener.onError(errorCode, errorMsg);
    }
  }
}
