/*
 * Maps one ad play result code to its follow-up: an init-failure dialog, the reward, a replay
 * dialog, or an error passed to the listener.
 */
package com.ss.union.game.sdk.v.ad.service;

class AdPlayResultRunnable implements Runnable {

  final AdPlayCallback callback;
  final int resultCode;
  final String resultMsg;

  AdPlayResultRunnable(AdPlayCallback callback, int resultCode, String resultMsg) {
    this.callback = callback;
    this.resultCode = resultCode;
    this.resultMsg = resultMsg;
  }

  @Override
  public void run() {
    switch (resultCode) {
      // These three codes share one path, which re-initialises the SDK before it retries.
      case 401:
      case 400:
      case 403: {
        //展示弹窗，等待初始化完成后启动：
        callback.owner.showInitFailTips(callback.type, callback.name, callback.amount, callback.adStyle, callback.rewardTip,
            callback.listener, resultCode, resultMsg);
        break;
      }
      case 200: {
        //奖励下发
        callback.listener
            .onSuccess(callback.type, callback.name, callback.amount, callback.adStyle, callback.rewardTip);
        break;
      }
      case 402:
      case 11000:
      // Code 0 lands here, not in the success branch, because only 200 grants the reward.
      case 0: {
        //提示内容
        callback.owner.showReplayTips(callback.type, callback.name, callback.amount, callback.adStyle, callback.rewardTip,
            callback.listener, resultCode, resultMsg);
        break;
      }
      // Example: code 500 reaches listener.onError(500, msg) unchanged.
      default: { //其他错误，返回给业务方做业务处理
        callback.listener.onError(resultCode, resultMsg);
        break;
      }
    }
  }
}
