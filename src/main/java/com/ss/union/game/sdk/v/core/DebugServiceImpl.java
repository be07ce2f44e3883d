/*
 * Wraps the core SDK's debug service in a lazily created singleton, forwarding each call to
 * LGSDKCore.getDebugService() and changing only the version string it reports.
 */
package com.ss.union.game.sdk.v.core;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.debug.IDebugService;

public class DebugServiceImpl implements IDebugService {
    private DebugServiceImpl() {
    }
    public static IDebugService getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * The JVM initializes INSTANCE the first time getInstance() touches Holder, which gives
     * thread-safe lazy creation without explicit locking.
     */
    static class Holder {
        final static IDebugService INSTANCE = new DebugServiceImpl();
    }

    @Override
    public String getSdkVersion() {
        // Adds this module's version code in front of the core's version, giving "1300 - "
        // followed by whatever the core service reports.
        return BuildConfig.VERSION_CODE + " - " + LGSDKCore.getDebugService().getSdkVersion();
    }

    @Override
    public void playBackgroundMusic() {
        LGSDKCore.getDebugService().playBackgroundMusic();
    }

    @Override
    public void showSdkVersion() {
        LGSDKCore.getDebugService().showSdkVersion();
    }

    @Override
    public void stopBackgroundMusic() {
        LGSDKCore.getDebugService().stopBackgroundMusic();
    }
}
