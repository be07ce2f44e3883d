/*
 * Full-chain step that starts the automatic detection monitor only when debug mode and env check
 * are both enabled, then proceeds in every case.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.AutomaticDetectionMonitor;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class EnvCheckTask extends InitTask {

    @Override
    public void run() {
        // The single & evaluates both getters; for booleans the result is the same as with &&.
        if (ConfigManager.AppConfig.isDebug() & ConfigManager.AppConfig.isOpenEnvCheck()) {
            AutomaticDetectionMonitor.init();
        }
        proceed();
    }
}
