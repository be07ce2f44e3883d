/*
 * Holds the server base addresses, the config request URL, response and state codes, the default
 * web address and package name. It also holds the default SDK config string that BuyoutPrefs
 * returns when none is stored.
 */
package app.buyout.util;

public final class BuyoutConstants {
    public static final String BOE_API_BASE = "https://staging.gamehub.example/vapp/";
    public static final String API_BASE = "https://api.gamehub.example/vapp/";
    public static final String API_BASE_FALLBACK = "https://api.gamehub.example/vapp/";

    /**
     * Built from API_BASE rather than the staging base, so config requests go to the production
     * host.
     */
    public static final String SDK_CONFIG_URL = API_BASE + "buyout/sdk_config?pkg_name="; // 配置获取
    // code
    public static final int CODE_INFO = 100;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;
    // sdk 状态
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 2;
    // 默认官网地址
    public static final String DOUYIN_SEARCH_URL = "https://www.gamehub.example/?entry=douyin_search";
    public static final String PACKAGE_NAME = "com.playgame.havefun";
    // 默认配置
    public static final String DEFAULT_SDK_CONFIG = "99da6cafba15d576fee6786e88958ef14548ccee7810b605fa6f4dbbcddfa48af3212d4e12e958ecd3d653f7df746f7773000694eb19c885b8f2a5503c87792d4e8acec0dcc150e44b94225a4d3ed6a67354bd98a778466c93e09403b1ba13a7162986e7";

}
