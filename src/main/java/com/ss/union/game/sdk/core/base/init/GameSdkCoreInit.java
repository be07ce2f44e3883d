/*
 * Runs the SDK's one-time core setup: it prepares context, config, logging, app ids, orientation
 * and storage paths, then copies the shared SDK parameters into both the HTTP client's default
 * params and the event headers, and finally starts the remaining utilities. The class lock and the
 * flag make repeat calls no-ops. The flag is set only after every step returns, so a step that
 * throws leaves it false and the next call reruns the whole sequence.
 */
package com.ss.union.game.sdk.core.base.init;

import android.content.Context;

import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.core.base.checker.ConfigChecker;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;

import app.net.okadapter.HttpClient;
import app.common.util.AppContext;
import shared.sdk.lib.common.base.core.utils.PathUtils;
import app.common.util.ScreenOrientationUtils;
import app.common.util.log.Logger;

import java.util.Map;

public class GameSdkCoreInit {

    private static volatile boolean initialized;

    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    public synchronized static void init(Context context) {
        // Both task chains in InitDispatcher call this through SdkInitTask, so the second call
        // returns here once the first has finished.
        if (initialized) return;
        AppContext.init(context);
        ConfigManager.init();
        // The logger flags read ConfigManager.AppConfig, so they must come after
        // ConfigManager.init.
        Logger.debug = ConfigManager.AppConfig.isDebug();
        Logger.prefix = ConfigManager.AppConfig.loggerPrefix() + "-" + SDKVersion.LG_SDK_VERSION_CODE;

        AppIdManager.init();
        new ConfigChecker().start(false);
        ScreenOrientationUtils.init(context);
        PathUtils.setPaths(".LGSDK/", ".sys/");
        applyCommonParams(context);
        applyEventParams(context);
        DanJuanUtils.init(context);
        GameDownloadManager.init(context);

        // Set last on purpose: an exception in any step above skips this line, so setup is not
        // marked done when it is only partly done.
        initialized = true;
    }

    private static void applyCommonParams(Context context) {
        // HttpClient is initialised before any setDefaultParam, keyed by the demo aid from
        // AppIdManager, which is why AppIdManager.init runs earlier.
        HttpClient.init(context, AppIdManager.sdkDemoAid());
        // A null or empty map adds nothing, and null entries are skipped, so the client keeps only
        // what HttpClient.init set.
        Map<String, String> param = LGSDKParam.commonParam();
        if (param != null && param.size() > 0) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (entry != null) {
                    HttpClient.setDefaultParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Uses the same commonParam map as applyCommonParams, so event headers and HTTP default params
     * get the same key/value pairs; PageStater is set up first, with a null second argument.
     */
    private static void applyEventParams(Context context) {
        PageStater.init(context, null);
        Map<String, String> param = LGSDKParam.commonParam();
        if (param != null && param.size() > 0) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (entry != null) {
                    EventJSONHeaders.getInstance().update(entry.getKey(), entry.getValue());
                }
            }
        }
    }

}
