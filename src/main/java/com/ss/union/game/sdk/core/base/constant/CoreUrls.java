/*
 * Holds the full HTTPS addresses of the SDK's server endpoints, grouped by feature into nested
 * classes. Each constant is built by LGUris.path when its class is first initialized, and each
 * nested class initializes separately on first use. The host is therefore fixed at that moment:
 * sandbox when the debug flag is on, online otherwise. Changing the flag later does not change
 * URLs that were already built.
 */
package com.ss.union.game.sdk.core.base.constant;

public final class CoreUrls {
    /**
     * 初始化部分
     */
    public final static class Init {
        /**
         * 初始化更新AppID地址
         */
        public final static String URL_INIT_UPDATE_APP_ID = LGUris.path("/game_sdk/light_game_init_param");
    }

    /**
     * 隐私部分相关地址
     */
    public final static class Privacy {
        /**
         * 获取隐私政策相关信息的URL
         */
        public final static String URL_PRIVACY_POLICY_CONFIG = LGUris.path("/game_sdk/light_game/privacy");
    }

    /**
     * Endpoints for identity verification and anti-addiction status, looked up per device.
     */
    public final static class RealName {
        /**
         * 实名认证接口URL
         */
        public final static String URL_IDENTIFY_VALIDATE = LGUris.path("/game_sdk/light_game/identify_validate");
        /**
         * 根据设备查询实名信息接口地址
         */
        public final static String URL_CHECK_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/identify_validate_info/device");

        /**
         * 上报设备实名信息至sdk服务器的url
         */
        public final static String URL_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/identify_validate/device");
        /**
         * 获取设备防沉迷状态接口地址
         */
        public final static String URL_GET_ANTI_ADDICTION_INFO = LGUris.path("/game_sdk/light_game/anti_addiction_info");
    }

    /**
     * 设备信息相关部分
     */
    public final static class DeviceInfo {
        /**
         * 查询设备信息的接口地址
         */
        public final static String URL_POST_QUERY_DEVICE_INFO = LGUris.path("/game_sdk/light_game/privacy/device/info");

        /**
         * 关闭设备信息的接口地址
         */
        public final static String URL_POST_CLOSE_DEVICE_INFO = LGUris.path("/game_sdk/light_game/device/close");
    }
    /**
     * SDK配置地址
     */
    public final static String URL_CONFIG = LGUris.path("/game_sdk/config");
}
