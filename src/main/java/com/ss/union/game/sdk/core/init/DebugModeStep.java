/*
 * An init step that acts only when ConfigManager reports debug mode. In that case it shows a
 * sandbox warning and finishes when a touch outside the dialog reaches the listener; otherwise it
 * finishes immediately.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.dialog.listener.EmptyDialogListener;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.debug.sandbox.DebugPanelManager;

import shared.game.common.sdk.base.core.utils.task.BaseTask;

public class DebugModeStep extends BaseTask {
    @Override
    public void execute() {
        if (!ConfigManager.AppConfig.isDebug()) {
            // 非调试模式，跳过该步
            finish();
            return;
        }

        DebugPanelManager.showSandboxWarning(new EmptyDialogListener() {
            @Override
            public boolean shouldInterceptTouchOutside(BaseFragment fragment) {
                // finish is called before the default interception result is returned. This
                // outside-touch hook is the only place in debug mode that advances the step.
                DebugModeStep.this.finish();
                return super.shouldInterceptTouchOutside(fragment);
            }
        });
    }
}
