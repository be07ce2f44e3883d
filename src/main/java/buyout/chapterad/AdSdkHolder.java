/*
 * Singleton that drives the ad adapter. init stores the game's app info and init callback, then
 * asks the provider for the ad configuration, passing a local binder in the request. When
 * handleInitResult gets a non-empty extra, it stores it as the configuration string, and
 * showRewardAd will not launch the ad screen until that string is set. Both callbacks fire at most
 * once: each is cleared after its dispatch method runs. The game reaches all of this through
 * ChapterAd, which forwards to getInstance().
 */
package buyout.chapterad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;

/**
 * 适配层sdk代理 基于单例设计模式
 *
 */
//广告SDK持有者
public class AdSdkHolder {

    private GameAppInfo appInfo;


    // 广告sdk初始化回调
    private InitCallback initCallback;
    // 游戏广告结果回调
    private AdResultCallback adCallback;


    /**
     * Binder put into both the provider request and the ad screen's extras. init always replaces
     * it with a new one, and the other paths create it only if it is missing.
     */
    private app.ad.callback.AdResultCallback binder;


    /*
     * 广告配置信息
     */
    private String gameAdInfo = "";


    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance() call, and JVM class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final AdSdkHolder INSTANCE = new AdSdkHolder();
    }

    public static AdSdkHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public AdResultCallback getAdCallback() {
        return adCallback;
    }

    /**
     * 请求广告配置
     */
    public void requestAdConfig() {
        // Without a context and package name the provider cannot be called, so this fails at once
        // with code -1 and an empty extra, which takes the failure branch of handleInitResult.
        if (appInfo == null || appInfo.getContext() == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            handleInitResult(-1, "关键信息缺失", "");
            return;
        }
        if (binder == null) {
            binder = new app.ad.callback.AdResultCallback();
        }
        Bundle bundle = new Bundle();
        bundle.putBinder(AdConstants.KEY_GAME_BINDER, binder);
        bundle.putString(AdConstants.KEY_PKG_NAME, appInfo.getPackageName());
        // The reply bundle is discarded; the configuration string only reaches gameAdInfo through
        // handleInitResult.
        ProviderClient.callProvider(appInfo.getContext(), AdConstants.PROVIDER_NAME, AdConstants.METHOD_REQUEST_AD_CONFIG, bundle);
    }

    /**
     * 获取APPInfo
     */
    public MmyAppInfo requestAppInfo() {
        // Synchronous round trip: a non-null reply is parsed into an MmyAppInfo, and a null reply
        // gives null. appInfo must already have been set by init.
        Bundle bundle = ProviderClient.callProvider(appInfo.getContext(), AdConstants.PROVIDER_NAME, AdConstants.METHOD_REQUEST_APP_INFO, null);
        if (bundle != null) {
            return AppInfoUtils.parseAppInfo(bundle);
        }
        return null;
    }

    public GameAppInfo getAppInfo() {
        return appInfo;
    }

    private AdSdkHolder() {
    }

    /**
     * 设置初始化回调
     */
    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * 设置AD结果回调
     */
    public void setAdCallback(AdResultCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * The callback is set before requestAdConfig because a missing-info failure there reports
     * through initCallback right away.
     */
    public void init(GameAppInfo appInfo, InitCallback initCallback) {
        this.appInfo = appInfo;
        binder = new app.ad.callback.AdResultCallback();
        setInitCallback(initCallback);
        requestAdConfig();
    }

    /**
     * 显示广告
     *
     * @param rewardInfo 奖励信息
     * @param adCallback 广告结果回调
     */
    public boolean showRewardAd(Activity activity, RewardInfo rewardInfo, AdResultCallback adCallback) {

        // The callback is stored before validation so that the failure codes below reach the
        // caller through dispatchAdResult.
        this.adCallback = adCallback;

        // Checks run in the order 402, 401, 400; each failure reports once and returns false
        // without starting any activity.
        if (appInfo == null || adCallback == null || activity == null) {
            dispatchAdResult(402, "参数非法");
            return false;
        }
        String pkgName = appInfo.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            dispatchAdResult(401, "游戏packageName为空或异常");
            return false;
        }
        // Empty until handleInitResult has received a non-empty extra.
        if (TextUtils.isEmpty(gameAdInfo)) {
            dispatchAdResult(400, "gameADInfo为空或异常");
            return false;
        }

        if (binder == null) {
            binder = new app.ad.callback.AdResultCallback();
        }

        //创建intent，激活 广告activity。
        Bundle tempBundle = new Bundle();
        tempBundle.putBinder(AdConstants.KEY_GAME_BINDER, binder);
        tempBundle.putString(AdConstants.KEY_GAME_AD_INFO, gameAdInfo);
        tempBundle.putString(AdConstants.KEY_PKG_NAME, pkgName);
        tempBundle.putInt(AdConstants.KEY_REWARD_TYPE, rewardInfo.getRewardType());
        tempBundle.putString(AdConstants.KEY_REWARD_NAME, rewardInfo.getRewardName());
        tempBundle.putInt(AdConstants.KEY_REWARD_AMOUNT, rewardInfo.getRewardAmount());
        tempBundle.putInt(AdConstants.KEY_AD_TYPE, rewardInfo.getAdType());
        tempBundle.putString(AdConstants.KEY_AD_TIP, rewardInfo.getAdTip());


        // An implicit intent resolved by action. A true return only means the launch was
        // requested; outcomes are reported separately through dispatchAdResult.
        Intent intent = new Intent(AdConstants.AD_ACTIVITY_ACTION);
        intent.putExtras(tempBundle);
        activity.startActivity(intent);

        return true;
    }

    /**
     * Delivers the result to the current ad callback and then clears it, so a second dispatch for
     * the same ad is dropped.
     */
    public void dispatchAdResult(int code, String message) {
        if (adCallback != null) {
            adCallback.onAdResult(code, message);
        }
        adCallback = null;
    }

    /**
     * An empty extra is a failure and passes code and message through unchanged. A non-empty extra
     * is stored as the configuration and reported as code 0 with a success message, whatever code
     * was given: (-1, msg, "") reports -1, while (5, msg, "cfg") stores "cfg" and reports 0.
     * Either way the callback is cleared afterwards.
     */
    public void handleInitResult(int code, String message, String extra) {
        if (TextUtils.isEmpty(extra)) {
            if (initCallback != null) {
                initCallback.onInitResult(code, message);
            }
        } else {
            gameAdInfo = extra;
            if (initCallback != null) {
                initCallback.onInitResult(0, "SDK初始化成功");
            }
        }
        initCallback = null;
    }
}
