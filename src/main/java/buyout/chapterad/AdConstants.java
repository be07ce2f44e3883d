/*
 * Holds the string constants the ad adapter shares: the intent action that opens the ad screen,
 * the Bundle keys for data sent to that screen and to the provider, and the provider block and
 * method names.
 */
package buyout.chapterad;

/**
 * 常量类
 *
 */
public class AdConstants {
    //Activity Action
    public static final String AD_ACTIVITY_ACTION = "momoyu.intent.ad.MmyAdActivity";

    //------------------------ 传递的key --------------------------------------
    //回调 IBinder
    public static final String KEY_GAME_BINDER = "GameBinder";
    //游戏广告的配置信息
    public static final String KEY_GAME_AD_INFO = "GameAdInfo";
    //游戏包名
    public static final String KEY_PKG_NAME = "PkgName";
    /**
     * These keys carry the fields of a RewardInfo into the ad screen's Intent extras, next to the
     * binder, configuration and package name.
     */
    public static final String KEY_REWARD_TYPE = "RewardType";
    public static final String KEY_REWARD_NAME = "RewardName";
    public static final String KEY_REWARD_AMOUNT = "RewardAmount";
    public static final String KEY_AD_TYPE = "AdType";
    public static final String KEY_AD_TIP = "AdTip";

    /**
     * Keys read back from the provider's reply bundle when app info is requested.
     */
    public static final String KEY_APP_PACKAGE_NAME = "mmy_app_packagename";
    public static final String KEY_APP_VERSION_CODE = "mmy_app_versioncode";
    public static final String KEY_APP_VERSION_NAME = "mmy_app_versionname";


    /**
     * Block and method names passed to ProviderClient.callProvider.
     */
    public static final String PROVIDER_NAME = "MmyBuyOutGameAdProvider";
    public static final String METHOD_REQUEST_AD_CONFIG = "requestADCfgInfo";
    public static final String METHOD_REQUEST_APP_INFO = "requestAPPInfo";
}
