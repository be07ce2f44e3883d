package com.ss.union.game.sdk.core.vapp.callback;

import androidx.annotation.Keep;

/**
 * 使用广告卷的回调
 */
@Keep
public interface LGAdVolumeRewardCallBack {
    /**
     * 广告卷消耗成功时回调，在此发放奖励
     */
    void onReward();
}
