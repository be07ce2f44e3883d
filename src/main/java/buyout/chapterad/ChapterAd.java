/*
 * Static entry points for the game, each forwarding to the AdSdkHolder singleton. init must run
 * first, because it stores the app info that getAppInfo, showRewardAd and loadAdConfig rely on.
 */
package buyout.chapterad;

import android.app.Activity;
import android.content.Context;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;

/**
 * 对外暴露的API类
 *
 */
public class ChapterAd {

    /**
     * 初始化方法
     */
    public static void init(Context context, InitCallback callback) {
        // Packs the caller's context, package name and version data; appName is left unset.
        GameAppInfo gameAppInfo = new GameAppInfo.GameAppInfoBuilder()
                .setContext(context)
                .setPackageName(context.getPackageName())
                .setVersionName(AppInfoUtils.getVersionName(context))
                .setVersionCode(AppInfoUtils.getVersionCode(context))
                .build();
        AdSdkHolder.getInstance().init(gameAppInfo, callback);
    }

    /**
     * 获取APP信息
     */
    public static MmyAppInfo getAppInfo() {
        return AdSdkHolder.getInstance().requestAppInfo();
    }

    public static boolean showRewardAd(Activity activity, RewardInfo rewardInfo, AdResultCallback adCallback) {
        return AdSdkHolder.getInstance().showRewardAd(activity, rewardInfo, adCallback);
    }

    /**
     * 请求广告配置
     */
    public static void loadAdConfig() {
        // Repeats the configuration request with the app info that init stored.
        AdSdkHolder.getInstance().requestAdConfig();
    }


}
