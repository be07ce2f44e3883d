/*
 * Drives the optional ad module through reflection. init hands it the app settings and the current
 * did and reports the outcome to the detection manager. getSDKVersion asks the module's mediation
 * service for a version string. An ids listener pushes each later did into the ad module.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.IdsListener;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager.AppConfig;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

import app.common.util.log.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

public class TTAdComponent {

    private static final String CLASS_LG_AD_INIT = "com.ss.union.game.sdk.ad.LGAdInit";
    private static final String CLASS_LG_AD_MANAGER = "com.ss.union.game.sdk.ad.LGAdManager";

    public static String getSDKVersion() {
        try {
            // Chains two reflective calls: it gets the mediation service object, then calls
            // getSDKVersion on it. A missing class or method yields an empty string instead of a
            // version.
            return (String) Reflect.onClass(CLASS_LG_AD_MANAGER).call("getMediationAdService").call("getSDKVersion").get();
        } catch (ReflectException e) {
            Logger.log("Ad component reflect exception. getSDKVersion()");
            e.printStackTrace();
            return "";
        }
    }

    public static void init() {
        try {
            // Passes whatever did AppLogManager holds at this moment. The listener below forwards
            // the did again when the ids are loaded.
            Reflect.onClass(CLASS_LG_AD_INIT).call("init", AppIdManager.adAppID(), AppConfig.appName(), AppLogManager.getInstance().getDid(), AppConfig.isDebug());
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT, "初始化穿山甲SDK", LGDetectionConstant.DetectionState.PASS);
        } catch (ReflectException e) {
            Logger.log("Ad component reflect exception. init()");
            e.printStackTrace();
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT, "初始化穿山甲SDK", LGDetectionConstant.DetectionState.FAIL);
        }
        // The listener is added even when init failed, so syncDidToAd may later hit the missing
        // class and only log it.
        AppLogManager.getInstance().addIdsListener(new IdsListener() {
            @Override
            public void onIdsLoaded(String did, String iid) {
                syncDidToAd(did);
            }
        });
    }

    private static void syncDidToAd(String did) {
        try {
            Reflect.onClass(CLASS_LG_AD_INIT).call("syncDidToAd", did);
        } catch (ReflectException e) {
            Logger.log("Ad component reflect exception. syncDidToAd()");
            e.printStackTrace();
        }
    }
}
