/*
 * Entry point of the ad module. getAdService exposes the AdServiceImpl singleton. init first loads
 * the support flag from the context, then initializes the ad SDK with a callback that only logs
 * the result.
 */
package com.ss.union.game.sdk.v.ad;

import android.content.Context;

import com.ss.union.game.sdk.v.ad.log.AdLogger;
import com.ss.union.game.sdk.v.ad.log.AdSupportChecker;
import com.ss.union.game.sdk.v.ad.service.AdServiceImpl;
import com.ss.union.game.sdk.v.ad.service.IVGameAdService;

import buyout.chapterad.InitCallback;

/**
 * 广告模块入口：SDK 初始化成功后由 SdkInitManager 反射调用 init
 */
public class VGameAd {

    public static IVGameAdService getAdService() {
        return AdServiceImpl.getInstance();
    }

    public static void init(Context context) {
        // Runs before initSdk, so the flag is loaded before the service starts initializing.
        AdSupportChecker.loadSupportFlag(context);
        AdServiceImpl.getInstance().initSdk(context, new InitCallback() {
            @Override
            public void onInitResult(int result, String message) {
                // The result is only logged; a failure does not stop or retry anything here.
                AdLogger.log("VGameAd init result code = " + result + " msg = " + message);
            }
        });
    }
}
