/*
 * Loads SDK settings from app resources into static fields grouped by feature: app basics, login,
 * the float ball, push credentials and a pay key. init calls each group's parse in turn, and each
 * parse reads named resources through ResourceUtils. Most reads pass the field's current value as
 * the default, so an absent resource keeps the built-in default or a value from an earlier parse.
 * Getters return the fields as they stand, so reads made before init see the declared defaults.
 * The groups do not read each other's fields, so the order in init only sets the order of resource
 * lookups.
 */
package com.ss.union.game.sdk.core.base.config;

import app.common.util.ResourceUtils;

public class ConfigManager {
    /**
     * Synchronized on the ConfigManager class, so concurrent init calls run one after another.
     * Calling it again re-reads every resource.
     */
    public static synchronized void init() {
        AppConfig.parse();
        LoginConfig.parse();
        DanJuanConfig.parse();
        PushConfig.parse();
        PayConfig.parse();
    }

    /**
     * Login settings: a mode code, several feature switches, and three app ID and key pairs for
     * one-key login, told apart by the CM, CU and CT suffixes.
     */
    public static final class LoginConfig {
        private static final int NO_USE_LOGIN = -1;
        private static final int LOGIN_SILENT = 1;
        private static final int LOGIN_NORMAL = 2;

        private static boolean mSilentLoginFailShowToastSwitch = true;
        /**
         * Starts as NO_USE_LOGIN, and parse forces any unknown code back to it. So exactly one of
         * isDialogLogin, isSilentLogin and isNoUserLogin is true at any time.
         */
        private static int mLoginMode = NO_USE_LOGIN;

        private static boolean mNickNameSystemSwitch = true;

        //是否允许游客登录
        private static boolean mAllowGuestLoginSwitch = true;
        //是否展示游客登录的入口
        private static boolean mCanShowGuestLoginButton = true;

        private static String mOneKeyCMAppID = "";
        private static String mOneKeyCMAppKey = "";

        private static String mOneKeyCUAppID = "";
        private static String mOneKeyCUAppKey = "";

        private static String mOneKeyCTAppID = "";
        private static String mOneKeyCTAppKey = "";

        /**
         * Returns the raw code, which is always -1, 1 or 2.
         */
        public static int loginMode() {
            return mLoginMode;
        }

        public static boolean isDialogLogin() {
            return mLoginMode == LOGIN_NORMAL;
        }


        public static boolean isSilentLogin() {
            return (mLoginMode == LOGIN_SILENT);
        }

        public static boolean isNoUserLogin() {
            return (mLoginMode == NO_USE_LOGIN);
        }

        public static boolean canShowToastWhenSilentLoginFail() {
            return mSilentLoginFailShowToastSwitch;
        }

        public static boolean isUseNickNameSystem() {
            return mNickNameSystemSwitch;
        }

        public static boolean isAllowGuestLoginSwitch() {
            return mAllowGuestLoginSwitch;
        }

        public static boolean canShowGuestLoginButton() {
            return mCanShowGuestLoginButton;
        }

        public static String oneKeyCMAppID() {
            return mOneKeyCMAppID;
        }

        public static String oneKeyCUAppID() {
            return mOneKeyCUAppID;
        }

        public static String oneKeyCTAppID() {
            return mOneKeyCTAppID;
        }

        public static String getOneKeyCMAppKey() {
            return mOneKeyCMAppKey;
        }

        public static String getOneKeyCTAppKey() {
            return mOneKeyCTAppKey;
        }

        public static String getOneKeyCUAppKey() {
            return mOneKeyCUAppKey;
        }

        private static void parse() {
            mLoginMode = ResourceUtils.getInt("lg_account_login_mode", NO_USE_LOGIN);
            //填错或没填时按不使用登录处理
            if (mLoginMode != NO_USE_LOGIN && mLoginMode != LOGIN_NORMAL && mLoginMode != LOGIN_SILENT) {
                mLoginMode = NO_USE_LOGIN;
            }

            // Each switch and string below falls back to its field's current value. The declared
            // defaults (true for the switches, "" for the IDs and keys) therefore hold until a
            // resource overrides them.
            mSilentLoginFailShowToastSwitch = ResourceUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", mSilentLoginFailShowToastSwitch);
            mNickNameSystemSwitch = ResourceUtils.getBoolean("lg_account_nick_name_system_switch", mNickNameSystemSwitch);
            mAllowGuestLoginSwitch = ResourceUtils.getBoolean("lg_account_guest_login_switch", mAllowGuestLoginSwitch);
            mCanShowGuestLoginButton = ResourceUtils.getBoolean("lg_account_can_show_guest_login_button", mCanShowGuestLoginButton);
            mOneKeyCMAppID = ResourceUtils.getString("lg_account_one_key_app_id_cm", mOneKeyCMAppID);
            mOneKeyCMAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cm", mOneKeyCMAppKey);
            mOneKeyCUAppID = ResourceUtils.getString("lg_account_one_key_app_id_cu", mOneKeyCUAppID);
            mOneKeyCUAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cu", mOneKeyCUAppKey);
            mOneKeyCTAppID = ResourceUtils.getString("lg_account_one_key_app_id_ct", mOneKeyCTAppID);
            mOneKeyCTAppKey = ResourceUtils.getString("lg_account_one_key_app_key_ct", mOneKeyCTAppKey);
        }

        private interface LoginMode {
            int NO_USE_LOGIN = -1;
            int LOGIN_SILENT = 1;
            int LOGIN_NORMAL = 2;
        }
    }

    /**
     * Holds one switch, false by default, which isOpenFloatBall returns.
     */
    public static final class DanJuanConfig {
        private static boolean mDanJuanFloatBallSwitch;

        public static boolean isOpenFloatBall() {
            return mDanJuanFloatBallSwitch;
        }

        private static void parse() {
            mDanJuanFloatBallSwitch = ResourceUtils.getBoolean("lg_dan_juan_float_ball_switch", mDanJuanFloatBallSwitch);
        }
    }

    /**
     * General app settings: names, company details, privacy times, channel, debug and feature
     * switches, logger prefix and age tips type. Each is read from a resource prefixed lg_, and
     * the field declarations give the defaults.
     */
    public static final class AppConfig {
        private static boolean mIsOhayooProduct = false;
        private static boolean mIsDebug = false;
        private static String mAppName = "";
        private static String mAppCompanyName = "";
        private static String mAppPrivacyUpdateTime = "";
        private static String mAppPrivacyValidTime = "";
        private static String mChannel = "";
        private static String mAppLogSchema = "";
        private static String mAppCompanyRegisterAddress = "";
        private static boolean mIsOpenSplashEffect = false;
        private static boolean mIsOpenAdFunction = true;
        /**
         * Stays -1 if lg_age_tips_type is absent. parse does no range check, so any integer in the
         * resource reaches ageTipsType.
         */
        private static int mAgeTipsType = -1;
        private static boolean mIsOpenEnvCheck = true;
        private static String mLoggerPrefix = "LG_LOGGER";
        private static boolean mIsGamePlatformSdk;

        public static String appChannel() {
            return mChannel;
        }

        public static String appName() {
            return mAppName;
        }

        public static String appCompanyName() {
            return mAppCompanyName;
        }

        public static String appPrivacyUpdateTime() {
            return mAppPrivacyUpdateTime;
        }

        public static String appPrivacyValidTime() {
            return mAppPrivacyValidTime;
        }

        public static boolean appIsOhayooProduct() {
            return mIsOhayooProduct;
        }

        public static boolean isDebug() {
            return mIsDebug;
        }

        /**
         * Read from the lg_applog_scheme resource. It is separate from the scheme decoded by
         * AppIdManager.appLogScheme, and the two are not reconciled here.
         */
        public static String appLogSchema() {
            return mAppLogSchema;
        }

        public static boolean isOpenSplashEffect() {
            return mIsOpenSplashEffect;
        }

        public static int ageTipsType() {
            return mAgeTipsType;
        }
        public static boolean isOpenEnvCheck() {
            return mIsOpenEnvCheck;
        }

        public static String appCompanyRegisterAddress() {
            return mAppCompanyRegisterAddress;
        }

        public static String loggerPrefix() {
            return mLoggerPrefix;
        }

        public static boolean isOpenAdFunction() {
            return mIsOpenAdFunction;
        }

        public static boolean isGamePlatformSdk() {
            return mIsGamePlatformSdk;
        }

        /**
         * Calling parse again overwrites every field from resources, with the current values as
         * fallbacks, so a resource removed later leaves the last value read.
         */
        private static void parse() {
            mChannel = ResourceUtils.getString("lg_app_channel", mChannel);
            mAppName = ResourceUtils.getString("lg_app_name", mAppName);
            mAppCompanyName = ResourceUtils.getString("lg_app_company_name", mAppCompanyName);
            mAppCompanyRegisterAddress = ResourceUtils.getString("lg_app_company_register_address", mAppCompanyRegisterAddress);
            mAppPrivacyUpdateTime = ResourceUtils.getString("lg_privacy_time_update", mAppPrivacyUpdateTime);
            mAppPrivacyValidTime = ResourceUtils.getString("lg_privacy_time_valid", mAppPrivacyValidTime);
            mIsOhayooProduct = ResourceUtils.getBoolean("lg_app_is_ohayoo_product", mIsOhayooProduct);
            mIsDebug = ResourceUtils.getBoolean("lg_debug_switch", mIsDebug);
            mAppLogSchema = ResourceUtils.getString("lg_applog_scheme", mAppLogSchema);
            mIsOpenSplashEffect = ResourceUtils.getBoolean("lg_splash_effect_switch", mIsOpenSplashEffect);
            mAgeTipsType = ResourceUtils.getInt("lg_age_tips_type", mAgeTipsType);
            mIsOpenAdFunction = ResourceUtils.getBoolean("lg_ad_function_switch", mIsOpenAdFunction);
            mIsOpenEnvCheck = ResourceUtils.getBoolean("lg_env_check_switch", mIsOpenEnvCheck);
            mLoggerPrefix = ResourceUtils.getString("lg_logger_prefix", mLoggerPrefix);
            mIsGamePlatformSdk = ResourceUtils.getBoolean("lg_is_game_platform_sdk", mIsGamePlatformSdk);
        }
    }

    /**
     * Push credentials for several vendor services plus a debug switch. Each field is a plain
     * string returned by its matching getter.
     */
    public static final class PushConfig {
        private static boolean isOpenDebug = false;
        private static String hw_app_id = "";
        private static String hw_app_key = "";
        private static String umeng_app_key = "";
        private static String umeng_message_secret = "";
        private static String xm_app_id = "";
        private static String xm_app_key = "";
        private static String mz_app_id = "";
        private static String mz_app_key = "";
        private static String oppo_app_key = "";
        private static String oppo_app_secret = "";
        private static String vivo_app_id = "";
        private static String vivo_app_key = "";

        private static void parse() {
            // Unlike the other fields, the debug switch falls back to a fixed false, not its
            // current value. A repeat parse with the resource absent therefore resets it to false.
            isOpenDebug = ResourceUtils.getBoolean("lg_push_debug_switch", false);
            hw_app_id = ResourceUtils.getString("huawei_appId", hw_app_id);
            hw_app_key = ResourceUtils.getString("huawei_app_key", hw_app_key);
            umeng_app_key = ResourceUtils.getString("umeng_app_key", umeng_app_key);
            umeng_message_secret = ResourceUtils.getString("umeng_message_secret", umeng_message_secret);
            xm_app_id = ResourceUtils.getString("xiaomi_push_app_id", xm_app_id);
            xm_app_key = ResourceUtils.getString("xiaomi_push_app_key", xm_app_key);
            mz_app_id = ResourceUtils.getString("meizu_push_app_id", mz_app_id);
            mz_app_key = ResourceUtils.getString("meizu_push_app_key", mz_app_key);
            oppo_app_key = ResourceUtils.getString("oppo_push_app_key", oppo_app_key);
            oppo_app_secret = ResourceUtils.getString("oppo_push_app_secret", oppo_app_secret);
            vivo_app_id = ResourceUtils.getString("vivo_app_id", vivo_app_id);
            // The vivo_app_key field is read from the vivo_api_key resource, so the resource must
            // carry that name.
            vivo_app_key = ResourceUtils.getString("vivo_api_key", vivo_app_key);
        }

        public static String getHw_app_id() {
            return hw_app_id;
        }

        public static String getHw_app_key() {
            return hw_app_key;
        }

        public static String getUmeng_app_key() {
            return umeng_app_key;
        }

        public static String getUmeng_message_secret() {
            return umeng_message_secret;
        }

        public static boolean isDebug() {
            return isOpenDebug;
        }
        public static String getXm_app_id() {
            return xm_app_id;
        }

        public static String getXm_app_key() {
            return xm_app_key;
        }
        
        public static String getMz_app_id() {
            return mz_app_id;
        }

        public static String getMz_app_key() {
            return mz_app_key;
        }

        public static String getOppo_app_key() {
            return oppo_app_key;
        }

        public static String getOppo_app_secret() {
            return oppo_app_secret;
        }

        public static String getVivo_app_id() {
            return vivo_app_id;
        }

        public static String getVivo_app_key() {
            return vivo_app_key;
        }
    }

    /**
     * Holds one pay key string, which stays empty until parse reads lg_pay_key.
     */
    public static final class PayConfig {
        private static String payKey = "";

        private static void parse() {
            payKey = ResourceUtils.getString("lg_pay_key", payKey);
        }

        public static String getPayKey() {
            return payKey;
        }
    }
}
