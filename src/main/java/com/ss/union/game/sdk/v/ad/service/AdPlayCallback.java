/*
 * Carries one reward request's arguments, the wrapped listener and the service, so the host's play
 * result can be acted on later. onAdResult logs the code and posts an AdPlayResultRunnable through
 * ThreadUtils instead of acting on the host's calling thread.
 */
package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.log.AdLogger;

import app.common.util.ThreadUtils;

import buyout.chapterad.AdResultCallback;

class AdPlayCallback implements AdResultCallback {

  final AdServiceImpl owner;
  final IAdListener listener;
  final int type;
  final String name;
  final int amount;
  final int adStyle;
  final String rewardTip;

  AdPlayCallback(AdServiceImpl owner, IAdListener listener,
      int type, String name, int amount, int adStyle, String rewardTip) {
    this.owner = owner;
    this.listener = listener;
    this.type = type;
    this.name = name;
    this.amount = amount;
    this.adStyle = adStyle;
    this.rewardTip = rewardTip;
  }

  @Override
  public void onAdResult(final int code, final String msg) {
    AdLogger.log("ad play result " + code + " msg " + msg);
    // The runnable reads these fields so that a dialog can repeat exactly the same request.
    ThreadUtils.post(new AdPlayResultRunnable(this, code, msg));
  }
}
