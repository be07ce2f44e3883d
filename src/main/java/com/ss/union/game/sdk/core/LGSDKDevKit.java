/*
 * Developer-facing static helpers that delegate to other SDK modules and hold no state of their
 * own. The startup path builds a TaskChain of ordered init steps and, when the chain reports it is
 * finished, hands the AppLog device, install, ssid and user identifiers to the caller's callback.
 * A second one-step chain covers the splash effect. The remaining helpers forward to agreement
 * pages, CrashReporter, service singletons and the real-name manager. The test crash is gated by a
 * flag in LocalConfigManager.
 */
package com.ss.union.game.sdk.core;

import android.os.Handler;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.apm.CrashReporter;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.deviceInfo.service.DeviceInfoServiceImpl;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.agreement.AgreementNavigator;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.init.AppIdUpdateStep;
import com.ss.union.game.sdk.core.init.AppLogCallbackStep;
import com.ss.union.game.sdk.core.init.AppUpgradeStep;
import com.ss.union.game.sdk.core.init.BlackWordInitStep;
import com.ss.union.game.sdk.core.init.CGSdkInitStep;
import com.ss.union.game.sdk.core.init.CoreInitStep;
import com.ss.union.game.sdk.core.init.DebugModeStep;
import com.ss.union.game.sdk.core.init.DeviceConfigStep;
import com.ss.union.game.sdk.core.init.PermissionStep;
import com.ss.union.game.sdk.core.init.PrivacyPolicyStep;
import com.ss.union.game.sdk.core.init.SdkReportInitStep;
import com.ss.union.game.sdk.core.init.SplashEffectStep;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;

import lib.foundation.base.android.common.core.util.task.TaskChain;

/**
 * 封装SDK 开发相关接口
 */
public class LGSDKDevKit {
    //region init
    private static void init(final LGSdkInitCallback initCallback, LGRequestAppLogCallback appLogCallback) {
        // Steps are registered in this order, with privacy policy and permission first and core
        // init last. The AppLog callback is handed to its own step rather than to the final
        // listener.
        new TaskChain()
                .add(new PrivacyPolicyStep())
                .add(new PermissionStep())
                .add(new AppLogCallbackStep(appLogCallback))
                .add(new BlackWordInitStep())
                .add(new CGSdkInitStep())
                .add(new SdkReportInitStep())
                .add(new AppIdUpdateStep())
                .add(new DeviceConfigStep())
                .add(new AppUpgradeStep())
                .add(new DebugModeStep())
                .add(new CoreInitStep())
                .setListener(new TaskChain.Listener() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (initCallback != null) {
                            // The identifiers are read from AppLog only when the chain finishes,
                            // so they reflect whatever AppLog holds after every step has run. A
                            // null callback makes the finish a no-op.
                            initCallback.onInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
                        }
                    }
                })
                .start();
    }

    public static IValueAddedService getAddedService() {
        return ValueAddedServiceImpl.getInstance();
    }

    public static IDeviceInfoService getDeviceInfoService() {
        return DeviceInfoServiceImpl.getInstance();
    }
    //endregion

    private static void initSplash(final LGSplashInitCallback splashCallback) {
        // Holds only the splash effect step, so splashCallback fires once that single step
        // finishes. It may be null.
        new TaskChain()
                .add(new SplashEffectStep())
                .setListener(new TaskChain.Listener() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (splashCallback != null) {
                            splashCallback.onFinish();
                        }
                    }
                })
                .start();
    }

    //region 协议
    /**
     * 展示用户协议
     */
    public static void openUserProtocol() {
        AgreementNavigator.openUserAgreement(null);
    }

    /**
     * 展示隐私协议
     */
    public static void openPrivacyProtocol() {
        AgreementNavigator.openPrivacyPolicy(null);
    }

    public static void openIdentifyProtocol() {
        AgreementNavigator.openAgreement(null);
    }
    //endregion

    //region 异常
    /**
     * 添加自定义异常提示标签
     *
     * @param key   自定义标签key
     * @param value 自定义标签value
     */
    public static void addApmTags(String key, String value) {
        // Tags added before CrashReporter is initialised are buffered there and applied when init
        // runs.
        CrashReporter.addTag(key, value);
    }

    /**
     * 上报自定义异常
     *
     * @param title   自定义上报信息标题
     * @param content 自定义上报信息内容
     */
    public static void reportException(String title, String content) {
        // Content that is empty is dropped by CrashReporter, so nothing is sent in that case.
        CrashReporter.reportCustomCrash(title, content);
    }
    //endregion

    //region 实名认证
    public static LGRealNameManager getRealNameManager() {
        return RealNameManager.getInstance();
    }
    //endregion

    /**
     * 主动crash 用于测试
     */
    public static void triggerCrash() {
        // When the flag is false the call does nothing at all.
        if (LocalConfigManager.canTriggerCrash) {
            // A no-argument Handler binds to the calling thread's Looper, so the exception is
            // thrown later on that thread's loop and does not propagate to this method's caller.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("test crash");
                }
            });
        }
    }
}
