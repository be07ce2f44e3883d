/*
 * One no-argument method, so the callback carries only the signal and no data.
 */
package com.ss.union.game.sdk.core.base.init.callback;

/**
 * 初始化流程允许继续（启动设备注册及后续组件）时的回调
 */
public interface LGRequestAppLogCallback {

    void onCall();
}
