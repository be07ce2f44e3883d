/*
 * Implements the debug service as a lazy holder-class singleton that reports the combined SDK
 * version and shows a version screen once the SDK has initialized. It forwards music start and
 * stop to the shared BackgroundMusicPlayer.
 */
package com.ss.union.game.sdk.core.debug;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;

public class DebugServiceImpl implements IDebugService{

    public static IDebugService getInstance() {
        return DebugServiceImpl.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final IDebugService INSTANCE = new DebugServiceImpl();
    }

    @Override
    public String getSdkVersion() {
        // Joins the core version code and the ad component version with " - ".
        return SDKVersion.LG_SDK_VERSION_CODE + " - " + TTAdComponent.getSDKVersion();
    }

    @Override
    public void playBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().playDefault();
    }

    @Override
    public void showSdkVersion() {
        // Before initialization this returns silently without any feedback.
        if (!LGSDKCore.isSdkInitSuccess()) {
            return;
        }
        SdkVersionFragment.show();
    }

    @Override
    public void stopBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().stopMusic();
    }
}
