/*
 * Keeps the web URL, SDK config string and scheme in memory in a single instance. Each new value
 * is written through to BuyoutPrefs and logged.
 */
package app.buyout.util;

import android.text.TextUtils;

public class BuyoutConfigStore {

    /**
     * The holder class is initialised once, on the first getInstance call, so the instance is
     * created only when it is first needed.
     */
    private static class InstanceHolder {
        static final BuyoutConfigStore INSTANCE = new BuyoutConfigStore();
    }

    private BuyoutConfigStore() {
    }

    public static BuyoutConfigStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String webUrl = "";
    private String sdkConfig = "";
    private String sdkScheme = "";


    public void setSdkConfig(String sdkConfig) {
        this.sdkConfig = sdkConfig;
        BuyoutPrefs.setSdkConfig(sdkConfig);
        BuyoutLog.log("保存下发安全配置策略：" + sdkConfig);
    }

    public void setSdkScheme(String sdkScheme) {
        this.sdkScheme = sdkScheme;
        BuyoutPrefs.setSdkScheme(sdkScheme);
        BuyoutLog.log("保存下发的游戏盒跳转协议：" + sdkScheme);
    }

    public void setWebUrl(String url) {
        this.webUrl = url;
        BuyoutPrefs.setWebUrl(url);
        BuyoutLog.log("保存下发官网地址：" + url);

    }

    /**
     * An empty in-memory value falls back to the stored preference, which defaults to
     * DEFAULT_SDK_CONFIG when nothing is saved. After setSdkConfig("") the stored empty string is
     * returned, not the default.
     */
    public String getSdkConfig() {
        if (TextUtils.isEmpty(sdkConfig)) {
            sdkConfig = BuyoutPrefs.getSdkConfig();
        }
        return sdkConfig;
    }

    public String getSdkScheme() {
        if (TextUtils.isEmpty(sdkScheme)) {
            sdkScheme = BuyoutPrefs.getSdkScheme();
        }
        return sdkScheme;
    }

    public String getWebUrl() {
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = BuyoutPrefs.getWebUrl();
        }
        return webUrl;
    }
}
