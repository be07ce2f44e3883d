/*
 * Wraps GameProtect. init configures it once with the app id, region 1 and the sandbox and
 * accountless flags, then starts the content verifier. Every other method depends on the
 * initialized flag: verifyContent returns -1 before init, and the setters do nothing.
 */
package com.ss.union.game.sdk.core.gameprotect;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.gameprotect.ContentVerifier;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.UserConfig;

import app.common.util.AppContext;
import app.common.util.log.Logger;

public class BlackWordManager {

    private static final String TAG = "GameProtect";

    private static boolean initialized;

    public static void init(String appID, boolean sandbox, boolean accountless) {
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                Logger.warn(TAG, "initGpSDk context is null");
                return;
            }
            if (TextUtils.isEmpty(appID)) {
                Logger.warn(TAG, "initGpSDk ap_appID is null");
                return;
            }
            // The context and id checks come first, so a call with bad input still logs a warning
            // even after init.
            if (initialized) return;
            GameProtect.init(new UserConfig.Builder(context, appID)
                    .setRegion(1)
                    .setSandbox(sandbox)
                    .setAccountless(accountless)
                    .build()
            );
            ContentVerifier.getInstance().init();
            // The flag is set only after both inits succeed; anything thrown is swallowed and
            // leaves it false, so a later call can retry.
            initialized = true;
        } catch (Throwable ignored) {
        }
    }

    public static int verifyContent(String content) {
        // -1 marks "not initialized"; any other value comes straight from verifyChatContent.
        return initialized ? ContentVerifier.getInstance().verifyChatContent(content) : -1;
    }

    public static void setDeviceInfo(String key, String value) {
        if (!initialized) return;
        // A null or empty key is skipped, but the value is passed through as is, even when empty.
        if (!TextUtils.isEmpty(key)) {
            GameProtect.setDeviceInfo(key, value);
        }
    }

    /**
     * Hands the device ids to the content check.
     */
    public static void setDeviceIds(String did, String iid) {
        // Both ids go through setDeviceInfo, so nothing is sent before init and an empty id is
        // still forwarded.
        setDeviceInfo("did", did);
        setDeviceInfo("iid", iid);
    }

    public static void setUserInfo(String userId) {
        if (!initialized) return;
        // The first argument is always 0, and userId is passed unchecked.
        GameProtect.setUserInfo(0, userId);
    }
}
