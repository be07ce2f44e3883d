/*
 * One no-argument method, so it reports only completion and no result data.
 */
package com.ss.union.game.sdk.core.base.init.callback;

/**
 * 开屏阶段初始化结束的回调
 */
public interface LGSplashInitCallback {

    void onFinish();
}
