/*
 * Static facade for game code: init and the success flag go through SdkInitManager, the debug
 * service comes from DebugServiceImpl, and every other call passes straight to LGSDKDevKit.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;

import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;

public class VGameCore {
    public static void init(Context context, LGSdkInitCallback iCallback) {
        // The callback gets "" in place of null strings. On success it is called only after the
        // optional and ad modules have been set up.
        SdkInitManager.init(context, iCallback);
    }

    public static LGRealNameManager getRealNameManager() {
        return LGSDKDevKit.getRealNameManager();
    }

    public static void triggerCrash() {
        LGSDKDevKit.triggerCrash();
    }

    public static void reportException(String exceptionMessage, String tag) {
        LGSDKDevKit.reportException(exceptionMessage, tag);
    }

    public static void addApmTags(String key, String value) {
        LGSDKDevKit.addApmTags(key, value);
    }

    /**
     * True only after a successful init has notified its listeners. It stays false before init
     * completes and after a failure.
     */
    public static boolean isSdkInitSuccess() {
        return SdkInitManager.isInitialized();
    }
    public static void openUserProtocol() {
        LGSDKDevKit.openUserProtocol();
    }

    public static void openPrivacyProtocol() {
        LGSDKDevKit.openPrivacyProtocol();
    }
    public static void openIdentifyProtocol() {
        LGSDKDevKit.openIdentifyProtocol();
    }
    public static IValueAddedService getAddedService()
    {
        return LGSDKDevKit.getAddedService();
    };
    public static IDebugService getDebugService(){
        // Returns the wrapper whose getSdkVersion puts this module's version code in front of the
        // core's version.
        return DebugServiceImpl.getInstance();
    }
}
