package com.ss.union.game.sdk.core.init.callback;

/**
 * SDK 初始化结果回调接口
 */
public interface LGSdkInitCallback {
    /**
     * 初始化成功回调
     */
    void onInitSuccess(String did, String iid, String ssid, String uuid);

    /**
     * 初始化失败回调
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onInitFailed(int code, String message);
}
