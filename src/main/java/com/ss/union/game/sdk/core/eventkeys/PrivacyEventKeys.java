/*
 * String constants that name the privacy dialog's tracking events: the policy dialog being shown,
 * the agree and disagree clicks, the second disagree, the confirm dialog with its return and
 * still-disagree choices, and a toast. The class holds only these values and sends nothing itself.
 */
package com.ss.union.game.sdk.core.eventkeys;

public class PrivacyEventKeys {
    public static final String SHOW_PRIVACY = "privacy_show"; // 展示隐私协议弹窗
    public static final String SHOW_PRIVACY_WINDOW = "privacy_window_show";
    public static final String CLICK_AGREE = "click_agree"; // 点击同意
    public static final String CLICK_DISAGREE = "click_disagree";
    public static final String CLICK_DISAGREE_SECOND = "click_disagree_second";
    public static final String SHOW_CONFIRM = "confirm_show"; // 展示确认弹窗
    public static final String CLICK_RETURN_PRIVACY = "click_return_privacy"; // 在确认弹窗中点击返回查看隐私政策
    public static final String CLICK_STILL_DISAGREE = "click_still_disagree"; // 在确认弹窗中点击仍然禁止
    public static final String SHOW_TOAST = "toast_show";
}
