/*
 * Continues a retry once the SDK has re-initialised: code 0 repeats the stored ad request, and any
 * other code reopens the init-failure dialog.
 */
package com.ss.union.game.sdk.v.ad.service;

import buyout.chapterad.InitCallback;

class InitResultCallback implements InitCallback {

  final InitFailCallbackImpl callback;

  InitResultCallback(InitFailCallbackImpl callback) {
    this.callback = callback;
  }

  @Override
  public void onInitResult(int code, String msg) {
    // On failure the reopened dialog gets the new init code and message, so a later close reports
    // that init error rather than the ad's original one.
    if (code == 0) {
      //初始化成功，重试
      callback.owner.requestHostShowAd(callback.type, callback.name, callback.amount,
              callback.adStyle, callback.rewardTip, callback.listener);
    } else {
      //再次打开弹窗
      callback.owner.showInitFailTips(callback.type, callback.name, callback.amount, callback.adStyle, callback.rewardTip,
              callback.listener, code, msg);
    }
  }
}
