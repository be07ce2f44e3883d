/*
 * Static entry point of the SDK core that only forwards calls. Init and its success state go to
 * InitDispatcher, debug tools come from the DebugServiceImpl singleton, and A/B experiment
 * listeners are registered on AppLogManager. Nothing is stored here, so all state lives in those
 * delegates.
 */
package com.ss.union.game.sdk.core;

import android.content.Context;

import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.provider.InitDispatcher;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.debug.DebugServiceImpl;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * SDK 核心模块入口
 */
public class LGSDKCore {
    /**
     * 注册sdk初始化成功监听
     */
    @Deprecated()
    public static void addSdkInitCallback(LGSdkInitCallback sdkInitCallback) {
        // Registers through the same dispatcher that init uses, so the callback is tied to that
        // dispatcher's init run.
        InitDispatcher.addCallback(sdkInitCallback);
    }

    public static boolean isSdkInitSuccess() {
        // Reports the dispatcher's own flag, so it reads false until the init run started by init
        // has completed.
        return InitDispatcher.isInitialized();
    }

    public static void init(Context context, LGSdkInitCallback sdkInitCallback) {
        InitDispatcher.init(context, sdkInitCallback);
    }

    public static IDebugService getDebugService(){
        return DebugServiceImpl.getInstance();
    }
    /**
     * 注册AB 实验结果监听
     */
    public static void registerAbConfigGetListener(AppLogAbConfigGetListener abListener) {
        // Listeners are added to the AppLogManager singleton, so repeated calls keep adding
        // listeners.
        AppLogManager.getInstance().addAbConfigListener(abListener);
    }
}
