/*
 * Starts the attribution log SDK and waits for it to report the device and install ids. The ids
 * callback then spreads them into event headers, default HTTP parameters and log common headers,
 * and finally resumes logging for the current activity. The private helpers run only from that
 * callback, so parameters such as iid and bd_did are set after the ids exist. The oaid callback
 * only updates the event headers.
 */
package com.ss.union.game.sdk.core.base.component;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.IdsListener;
import com.ss.union.game.sdk.core.applog.OaidListener;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager.AppConfig;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;

import app.net.okadapter.HttpClient;
import app.common.util.AppContext;
import app.common.util.DeviceInfo;
import app.common.util.ScreenOrientationUtils;
import app.common.util.log.Logger;

import java.util.Map;

public class AttributionComponent {

    public static void init() {
        AppLogManager.getInstance().init(AppContext.getContext(), AppIdManager.apAppID(), AppConfig.appChannel(), true);
        AppLogManager.getInstance().addIdsListener(new IdsListener() {
            @Override
            public void onIdsLoaded(String did, String iid) {
                // Marks the app-log detection as PASS once the ids arrive.
                LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.APP_LOG, "深度转化返回did，检测未通过", LGDetectionConstant.DetectionState.PASS);
                EventJSONHeaders.getInstance().updateDid(did);
                EventJSONHeaders.getInstance().updateIid(iid);
                // addCommonParams reads did and iid back from AppLogManager rather than from the
                // callback arguments. The headers are set before resumeAppLog, so they are in
                // place when the log is resumed.
                addCommonParams();
                setCommonHeaders();
                resumeAppLog();
            }
        });
        AppLogManager.getInstance().addOaidListener(new OaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                EventJSONHeaders.getInstance().updateOaid(oaid);
            }
        });
        // Reports INIT as PASS right after the listeners are registered, before any ids have
        // arrived.
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT, "初始化深度转化SDK", LGDetectionConstant.DetectionState.PASS);
    }

    /**
     * Copies every entry of LGSDKParam.commonParam() into the log common headers. A null or empty
     * map adds nothing and null entries are skipped. Any Throwable is swallowed silently, so a
     * failing header never aborts the ids callback.
     */
    private static void setCommonHeaders() {
        try {
            Map<String, String> map = LGSDKParam.commonParam();
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry != null) {
                        AppLogHeaderHelper.setCommonHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    private static void addCommonParams() {
        // Registers query parameters as HttpClient defaults. Numeric values are turned into
        // strings by prefixing an empty string, so a version code of 120 becomes "120".
        HttpClient.setDefaultParam("iid", AppLogManager.getInstance().getIid());
        HttpClient.setDefaultParam("aid", AppIdManager.apAppID());
        HttpClient.setDefaultParam("app_id", AppIdManager.lgAppID());
        HttpClient.setDefaultParam("channel", AppConfig.appChannel());
        HttpClient.setDefaultParam("bd_did", AppLogManager.getInstance().getDid());

        HttpClient.setDefaultParam("utm_campaign", "open");
        HttpClient.setDefaultParam("utm_medium", "sdk");
        HttpClient.setDefaultParam("sdk_version", "" + SDKVersion.LG_SDK_VERSION_CODE);
        HttpClient.setDefaultParam("sdk_version_name", SDKVersion.LG_SDK_VERSION_NAME);
        HttpClient.setDefaultParam("sdk_type", SDKVersion.LG_SDK_TYPE_U_SDK);
        // The platform keys are added only when non-empty, so an absent key leaves the parameter
        // unset instead of sending an empty value.
        if (!TextUtils.isEmpty(AppIdManager.dyAppKey())) {
            HttpClient.setDefaultParam("client_key_douyin", AppIdManager.dyAppKey());
        }
        if (!TextUtils.isEmpty(AppIdManager.ttAppKey())) {
            HttpClient.setDefaultParam("client_key", AppIdManager.ttAppKey());
        }

        HttpClient.setDefaultParam("app_name", AppConfig.appName());
        HttpClient.setDefaultParam("app_name_display", DeviceInfo.getAppNameDisplay());
        HttpClient.setDefaultParam("package", DeviceInfo.getPackageName());
        HttpClient.setDefaultParam("version_code", "" + DeviceInfo.getVersionCode());
        HttpClient.setDefaultParam("version_name", DeviceInfo.getVersionName());

        HttpClient.setDefaultParam("device_platform", "android");
        HttpClient.setDefaultParam("device_type", DeviceInfo.getDeviceType());
        // The brand is lowercased with the default locale.
        HttpClient.setDefaultParam("device_brand", Build.BRAND.toLowerCase());
        HttpClient.setDefaultParam("device_model", DeviceInfo.getDeviceModel());
        HttpClient.setDefaultParam("os_api", "" + DeviceInfo.getOsApi());
        HttpClient.setDefaultParam("os_version", DeviceInfo.getOsVersion());
        // The uuid follows the same rule as the keys above: an empty or null uuid is simply not
        // sent.
        String uuid = DeviceInfo.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            HttpClient.setDefaultParam("uuid", uuid);
        }
    }

    /**
     * Calls AppLog.onResume for the activity that ScreenOrientationUtils reports as current. With
     * no activity nothing is resumed, and any Throwable is printed and ignored.
     */
    private static void resumeAppLog() {
        try {
            Logger.log("---------------LG AppLogOnResume--------------");
            Activity activity = ScreenOrientationUtils.getCurrentActivity();
            if (activity != null) {
                AppLog.onResume(activity);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
