/*
 * Sends fixed pairs of a group key and an event name to PageStater.V1, one public static method
 * per interface action around the floating ball and the binding window. Several methods share a
 * group key and differ only in the event name; for example, three events go under
 * "binding_window". No state is kept between calls.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.base.event.PageStater;

/**
 * 代金券上报
 */
public class VAppEvents {

    /**
     * 关闭浮球
     */
    public static void reportCloseFloatingBall() {
        reportEvent("close_floating", "close_floating_ball");
    }

    /**
     * 点击浮球
     */
    public static void reportClickFloatingBall() {
        reportEvent("click_floating", "click_floating_ball");
    }


    /**
     * 点击广告浮球
     */
    public static void reportClickFloatingBallAd() {
        // Shares the "click_floating" key with reportClickFloatingBall, so only the event name
        // tells the ad variant apart.
        reportEvent("click_floating", "click_floating_ball_ad");
    }

    /**
     * 点击免广告
     */
    public static void reportClickAdFree() {
        reportEvent("ad_free", "click_ad_free");
    }


    /**
     * 浮球关闭
     */
    public static void reportClickCloseFloatingBall() {
        reportEvent("ad_free", "click_close_floating_ball");
    }

    /**
     * 绑定窗口展示（gv）
     */
    public static void reportBindingWindowShowGv() {
        reportEvent("binding_window", "binding_window_show_gv");
    }

    /**
     * 绑定窗口展示（vg）
     */
    public static void reportBindingWindowShowVg() {
        reportEvent("binding_window", "binding_window_show_vg");
    }

    /**
     * 绑定窗口的，考虑看看（gv）
     */
    public static void reportClickThinkGv() {
        reportEvent("click_think", "click_think_gv");
    }

    /**
     * 绑定窗口的，考虑看看（vg）
     */
    public static void reportClickThinkVg() {
        reportEvent("click_think", "click_think_vg");
    }

    /**
     * 绑定窗口的，确认（gv）
     */
    public static void reportClickConfirmGv() {
        reportEvent("click_confirm", "click_confirm_gv");
    }

    /**
     * 绑定窗口的，确认（vg）
     */
    public static void reportClickConfirmVg() {
        reportEvent("click_confirm", "click_confirm_vg");
    }

    /**
     * 绑定窗口的，已绑定
     */
    public static void reportAlreadyBindingWindow() {
        reportEvent("binding_window", "already_binding_window");
    }

    /**
     * Every report method goes through this one call, with page as the first argument and
     * eventName as the second, so a change of reporting target only touches this line.
     */
    private static void reportEvent(String page, String eventName) {
        PageStater.V1.onEvent(page, eventName);
    }
}
