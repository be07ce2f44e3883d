package com.ss.union.game.sdk.v.ad.callback;

/**
 * Result of one showAd call: exactly one of onSuccess or onError is delivered per attempt that
 * reaches the service.
 */
public interface IAdListener {


    /**
     * 奖励发放
     *
     * @param type     奖励品类
     * @param name     该奖励品类类的一级子品类
     * @param amount   奖励数量
     * @param adStyle  广告类型
     * @param rewardTip 解锁提示
     */
    void onSuccess(int type, String name, int amount, int adStyle, String rewardTip);

    /**
     * 错误回调。业务方根据错误码处理业务操作
     *
     * @param code 错误业务码
     * @param msg  错误业务信息
     */
    void onError(int code, String msg);

}
