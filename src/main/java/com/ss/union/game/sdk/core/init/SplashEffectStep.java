/*
 * An init step that checks whether the app config enables the splash effect. If it does, the step
 * registers lifecycle hooks on the application, sets a listener and finishes when that listener
 * reports onFinish; if not, it finishes immediately. When enabled, no other path finishes the
 * step.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.splash.SplashEffectManager;
import com.ss.union.game.sdk.core.splashEffect.callback.LGSplashBrandEffectListener;

import app.common.util.AppContext;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

public class SplashEffectStep extends BaseTask {
    @Override
    public void execute() {
        // 是否打开闪屏
        if (ConfigManager.AppConfig.isOpenSplashEffect()) {
            SplashEffectManager.registerLifecycle(AppContext.getApplication());

            // 播放闪屏
            SplashEffectManager.setListener(AppContext.getContext(), new LGSplashBrandEffectListener() {
                @Override
                public void onFinish() {
                    SplashEffectStep.this.finish();
                }
            });
        } else {
            finish();
        }
    }
}
