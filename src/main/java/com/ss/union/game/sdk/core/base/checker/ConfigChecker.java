/*
 * Builds a multi-line text report of the app, login, push and pay configuration values.
 * IChecker.start calls it only when forced or when the app config is in debug mode, then logs the
 * report and returns it.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager.AppConfig;
import com.ss.union.game.sdk.core.base.config.ConfigManager.LoginConfig;
import com.ss.union.game.sdk.core.base.config.ConfigManager.PayConfig;
import com.ss.union.game.sdk.core.base.config.ConfigManager.PushConfig;

public class ConfigChecker extends IChecker {

    @Override
    protected String check() {
        // Each value is read from its config accessor at call time and appended as a "label :
        // value" line after a newline. The labels are fixed text and need not match the accessor
        // names. A null value prints as "null", as Java string concatenation does.
        return "ConfigChecker" +
                "\nunionID : " + AppIdManager.secretAppId() +
                "\nmChannel : " + AppConfig.appChannel() +
                "\nmAppName : " + AppConfig.appName() +
                "\nmIsDebug : " + AppConfig.isDebug() +
                "\nisOhayooProduct : " + AppConfig.appIsOhayooProduct() +
                "\nisOpenSplashEffect : " + AppConfig.isOpenSplashEffect() +
                "\nagTipsType : " + AppConfig.ageTipsType() +
                "\nenvCheckSwitch : " + AppConfig.isOpenEnvCheck() +
                "\nadSwitch : " + AppConfig.isOpenAdFunction() +
                "\nloginMode : " + LoginConfig.loginMode() +
                "\nnickSystem : " + LoginConfig.isUseNickNameSystem() +
                "\ncm_app_id : " + LoginConfig.oneKeyCMAppID() +
                "\ncm_app_key : " + LoginConfig.getOneKeyCMAppKey() +
                "\ncu_app_id : " + LoginConfig.oneKeyCUAppID() +
                "\ncu_app_key : " + LoginConfig.getOneKeyCUAppKey() +
                "\nct_app_id : " + LoginConfig.oneKeyCTAppID() +
                "\nct_app_key : " + LoginConfig.getOneKeyCTAppKey() +
                "\nisOpenPushDebug : " + PushConfig.isDebug() +
                "\nhw_app_key : " + PushConfig.getHw_app_key() +
                "\nhw_app_id : " + PushConfig.getHw_app_id() +
                "\numeng_app_key : " + PushConfig.getUmeng_app_key() +
                "\numeng_message_secret : " + PushConfig.getUmeng_message_secret() +
                "\nxm_app_key : " + PushConfig.getXm_app_key() +
                "\nxm_app_id : " + PushConfig.getXm_app_id() +
                "\nmz_app_key : " + PushConfig.getMz_app_key() +
                "\nmz_app_id : " + PushConfig.getMz_app_id() +
                "\noppo_app_key : " + PushConfig.getOppo_app_key() +
                "\noppo_app_secret : " + PushConfig.getOppo_app_secret() +
                "\nvivo_app_key : " + PushConfig.getVivo_app_key() +
                "\nvivo_app_id : " + PushConfig.getVivo_app_id() +
                "\npay_key : " + PayConfig.getPayKey();
    }
}
