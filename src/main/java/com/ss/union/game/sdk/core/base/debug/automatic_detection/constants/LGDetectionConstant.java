/*
 * Holds the fixed vocabulary of the detection feature: the report endpoint, the categories of
 * checks, the three-valued check outcome, and the display strings for individual check items and
 * ad slot parameters. DetectionState carries the integer code that DetectionItem writes to and
 * reads from JSON under its "successful" field, so the numbers 0, 1 and 2 must stay stable across
 * both directions. DetectionType pairs a short key with a human-readable label.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.constants;

import com.ss.union.game.sdk.core.base.constant.LGUris;

public class LGDetectionConstant {

    public static final class AutomaticDetection {
        /**
         * Computed once, at class load, by passing the relative path to LGUris.path.
         */
        public static final String URL_CREATE_REPORT = LGUris.path("/game_sdk/light_game/detect");
    }

    /**
     * Each constant pairs a lowercase key with a display label; getKey returns the key and
     * getValue returns the label, not an ordinal or a code.
     */
    public enum DetectionType {
        INIT("init", "初始化"),
        AD("ad", "广告"),
        APP_LOG("applog", "深度转化"),
        PRIVACY("privacy", "隐私弹窗"),
        ACCOUNT("account", "登录");
        final String key;
        final String label;

        DetectionType(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return label;
        }
    }

    /**
     * The int value of each constant is what DetectionItem.toJson writes, and intToEnum is the
     * inverse used by DetectionItem.parseJson.
     */
    public enum DetectionState {
        /**
         * 未检测
         */
        UN_DETECTION(0),
        /**
         * 检测通过
         */
        PASS(1),
        /**
         * 检测失败
         */
        FAIL(2);
        final int value;

        DetectionState(int value) {
            this.value = value;
        }

        /**
         * Only 1 and 2 map to PASS and FAIL; every other integer, including 0 (which optInt
         * returns for a missing field) or a stray 7, falls back to UN_DETECTION, so this never
         * throws.
         */
        public static DetectionState intToEnum(int integer) {
            switch (integer) {
                case 1:
                    return PASS;
                case 2:
                    return FAIL;
                default:
                    return UN_DETECTION;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Display names of the initialization checks, one per SDK being started.
     */
    public static class InitItem {
        public static final String DETECTION_ID_PANGOLIN = "初始化穿山甲SDK";
        public static final String DETECTION_ID_DOU_YIN = "初始化抖音SDK";
        public static final String DETECTION_ID_APP_LOG = "初始化深度转化SDK";
    }

    /**
     * Each text describes a check in its failing form, so it reads as an error message when shown.
     */
    public static class AdItem {
        public static final String DETECTION_ID_SPLASH_LOAD = "开屏广告加载，检测未通过";
        public static final String DETECTION_ID_SPLASH_LOAD_SUCCESS = "开屏广告加载成功回调，检测未通过";
        public static final String DETECTION_ID_REWARD_LOAD = "激励视频广告加载，检测未通过";
        public static final String DETECTION_ID_REWARD_LOAD_SUCCESS = "激励视频广告加载成功回调，检测未通过";
        public static final String DETECTION_ID_REWARD_SHOW = "激励视频广告展示调用，检测未通过";
        public static final String DETECTION_ID_REWARD_SHOW_SUCCESS = "激励视频广告展示成功回调，检测未通过";
        public static final String DETECTION_ID_REWARD_CLOSE = "激励视频广告关闭回调，检测未通过";
        public static final String DETECTION_ID_FULL_SCREEN_LOAD = "全屏视频广告加载，检测未通过";
        public static final String DETECTION_ID_FULL_SCREEN_LOAD_SUCCESS = "全屏视频广告加载成功回调，检测未通过";
        public static final String DETECTION_ID_FULL_SCREEN_SHOW = "全屏视频广告展示调用，检测未通过";
        public static final String DETECTION_ID_FULL_SCREEN_SHOW_SUCCESS = "全屏视频广告展示成功回调，检测未通过";
        public static final String DETECTION_ID_FULL_SCREEN_CLOSE = "全屏视频广告关闭回调，检测未通过";
    }

    /**
     * Texts for the deep-conversion checks: the url scheme comparison and the returned did.
     */
    public static class AppLogItem {
        public static final String DETECTION_ID_SCHEME = "url scheme与后台比对，检测未通过";
        public static final String DETECTION_ID_DID_RETURN = "深度转化返回did，检测未通过";
    }

    /**
     * Texts for the privacy window checks, covering its basic info, its invocation and its
     * callback.
     */
    public static class PrivacyItem {
        public static final String DETECTION_ID_BASIC_INFO = "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过";
        public static final String DETECTION_ID_WINDOW_INVOKE = "隐私弹窗调用，检测未通过";
        public static final String DETECTION_ID_WINDOW_CALLBACK = "隐私弹窗回调成功，检测未通过";
    }

    /**
     * Each account text also tells the user to trigger the feature or check the call.
     */
    public static class AccountItem {
        public static final String DETECTION_ID_INVOKE_LOGIN = "登录接口调用，检测未通过，请尝试触发该功能或检查调用";
        public static final String DETECTION_ID_VISITOR_BIND = "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用";
        public static final String DETECTION_ID_INVOKE_SWITCH = "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用";
        public static final String DETECTION_ID_LOGIN_SUCCESS = "登录成功回调，检测未通过，请尝试触发该功能或检查调用";
        public static final String DETECTION_ID_VISITOR_BIND_SUCCESS = "游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用";
        public static final String DETECTION_ID_SWITCH_SUCCESS = "切换账号成功回调，检测未通过，请尝试触发该功能或检查调用";
    }

    /**
     * Labels naming ad slot id parameters, kept apart from the check-item texts above.
     */
    public static class Params {
        public static final String PANGOLIN_SPLASH = "穿山甲开屏广告位id";
        public static final String PANGOLIN_BANNER = "穿山甲banner广告位id";
        public static final String MEDIATION_REWARD_ID = "聚合激励视频广告位id";
        public static final String MEDIATION_FULL_SCREEN_ID = "聚合全屏视频广告位id";
    }
}
