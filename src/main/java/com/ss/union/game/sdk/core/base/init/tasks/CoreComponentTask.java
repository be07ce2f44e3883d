/*
 * Chain step that initializes CoreComponent and then proceeds; in the full chain it follows the ad
 * step.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.component.CoreComponent;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class CoreComponentTask extends InitTask {

    @Override
    public void run() {
        CoreComponent.init();
        proceed();
    }
}
