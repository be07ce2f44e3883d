/*
 * Contract for requesting a rewarded ad whose outcome reaches the listener.
 */
package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;

public interface IVGameAdService {

  void showAd(int type, String name, int amount, int adStyle, String rewardTip, IAdListener listener);

}
