/*
 * An init step that builds a channel and a map of custom parameters, initializes CrashReporter
 * with them and finishes at once. Common parameters are copied in when they are available. When
 * DanJuanUtils.isRunningDanJuanVirtual returns true, the real channel is kept as a parameter and
 * the channel passed to the reporter becomes "vapp".
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.apm.CrashReporter;
import com.ss.union.game.sdk.core.buildinfo.BuildConfig;

import app.common.util.AppContext;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

public class SdkReportInitStep extends BaseTask {

    @Override
    public void execute() {
        // 上传crash初始化
        String channel = ConfigManager.AppConfig.appChannel();
        Map<String, String> customParams = new HashMap<>();
        // Any error from commonParam is swallowed, and crash reporting still initializes with
        // whatever entries were copied before the error.
        try {
            Map<String, String> commonParams = LGSDKParam.commonParam();
            if (commonParams != null && commonParams.size() > 0) {
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    if (entry != null) {
                        customParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable e) {
        }

        if (DanJuanUtils.isRunningDanJuanVirtual()) {
            customParams.put("GameEnv", "vapp");
            // This must run before the next line, which overwrites channel with "vapp".
            customParams.put("GameRealChannel", channel); // 真实渠道
            channel = "vapp";
        }
        CrashReporter.init(
                AppContext.getContext(),
                AppIdManager.apAppID(),
                AppIdManager.sdkAid(),
                BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME,
                channel, customParams);

        finish();
    }
}
