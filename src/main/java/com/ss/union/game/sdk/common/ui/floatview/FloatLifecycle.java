package com.ss.union.game.sdk.common.ui.floatview;

/**
 * 悬浮按钮对外暴露的活动周期回调
 */
public interface FloatLifecycle {
    /**
     * 显示View
     */
    void show();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 隐藏View，暂时不显示
     */
    void hide();
}
