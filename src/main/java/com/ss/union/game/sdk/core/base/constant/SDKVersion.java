/*
 * Compile-time version constants for this SDK and the third-party SDKs it bundles, plus its
 * channel type string. They are static final literals, so the compiler inlines them into callers,
 * and modules built against an older copy keep the old values until they are rebuilt.
 */
package com.ss.union.game.sdk.core.base.constant;

/**
 * The integer code and the dotted name below are separate literals that nothing ties together, so
 * every release must update both.
 */
public class SDKVersion {
    /**
     * sdk版本号数值
     */
    public static final int LG_SDK_VERSION_CODE = 2310;
    /**
     * sdk版本号,方便其他sdk配置版本号需要依赖到
     */
    public static final String LG_SDK_VERSION_NAME = "2.3.1.0";
    /**
     * sdk渠道
     */
    public static final String LG_SDK_TYPE_U_SDK = "lg_sdk";
    /**
     * 广告sdk版本号
     */
    public static final String SDK_VERSION_AD_PANGOLIN = "3.8.1.6";
    public static final String SDK_VERSION_AD_MEDIATION = "2902";
    public static final String SDK_VERSION_APPLOG = "6.3.0";
    public static final String SDK_VERSION_CGSDK = "1.0.0";

    public static final String SDK_VERSION_APM = "1.4.0";
    public static final String SDK_VERSION_BD_TURNING = "1.1.1-alpha.0";

    /**
     * 游戏保护sdk
     */
    public static final String SDK_VERSION_GAME_PROTECT = "1.6.1";

    public static final String SDK_VERSION_GAME_PROTECT_WORDS = "0.0.7";

    /**
     * 一键登录sdk
     */
    public static final String SDK_VERSION_ONE_KEY_LOGIN = "0.0.1.4";

    /**
     * 抖音登录sdk
     */
    public static final String SDK_VERSION_TIKTOK_LOGIN = "0.0.1.3";

    public static final String SDK_VERSION_PUSH = "3.2.0-honor";

    /**
     * MSM_MDID SDK 版本
     */
    public static final String SDK_VERSION_MSM_MDID = "1.0.13";
}
