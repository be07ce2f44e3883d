/*
 * Stores three agreement URLs (user, privacy, identity verification) in a named preference file,
 * and later reads one back by key to show it in a BrowserFragment. A URL must be set before it is
 * opened; otherwise an empty URL is passed to the browser.
 */
package com.ss.union.game.sdk.core.agreement;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.browser.BrowserFragment;

import app.common.util.SpUtils;

/**
 * 协议页面：保存隐私配置下发的协议地址，并在 SDK 的浏览器中打开
 */
public class AgreementNavigator {

    /**
     * All three URLs share this preference file, one key per URL.
     */
    private static final String SP_NAME = "lg_agreement";
    private static final String KEY_USER_PROTOCOL = "user_protocol";
    private static final String KEY_PRIVACY_PROTOCOL = "privacy_protocol";
    private static final String KEY_IDENTIFY_PROTOCOL = "identify_protocol";

    private AgreementNavigator() {
    }

    public static void setUserProtocol(String url) {
        SpUtils.getInstance(SP_NAME).putString(KEY_USER_PROTOCOL, url);
    }

    public static void setPrivacyProtocol(String url) {
        SpUtils.getInstance(SP_NAME).putString(KEY_PRIVACY_PROTOCOL, url);
    }

    public static void setIdentifyProtocol(String url) {
        SpUtils.getInstance(SP_NAME).putString(KEY_IDENTIFY_PROTOCOL, url);
    }

    /**
     * 用户协议
     */
    public static void openUserAgreement(BaseFragment host) {
        open(host, KEY_USER_PROTOCOL);
    }

    /**
     * 隐私政策
     */
    public static void openPrivacyPolicy(BaseFragment host) {
        open(host, KEY_PRIVACY_PROTOCOL);
    }

    /**
     * 认证服务协议
     */
    public static void openAgreement(BaseFragment host) {
        open(host, KEY_IDENTIFY_PROTOCOL);
    }

    /**
     * 有宿主页面时在同一弹窗内打开，否则新开浏览器弹窗
     */
    private static void open(BaseFragment host, String key) {
        // Read at open time, so a URL set later applies on the next open; a key never set yields
        // "".
        String url = SpUtils.getInstance(SP_NAME).getString(key, "");
        // With a host the browser page is pushed inside that dialog through showFragment; with
        // null a separate browser dialog is shown. Both paths pass the same URL and trailing
        // arguments.
        if (host != null) {
            host.showFragment(BrowserFragment.newInstance(url, null, false));
        } else {
            BrowserFragment.showDialog(url, null, false);
        }
    }
}
