/*
 * Chain step that reads local configuration through LocalConfigManager and then proceeds to the
 * service step.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.config.LocalConfigManager;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class LocalConfigTask extends InitTask {

    @Override
    public void run() {
        LocalConfigManager.readLocalConfig();
        proceed();
    }
}
