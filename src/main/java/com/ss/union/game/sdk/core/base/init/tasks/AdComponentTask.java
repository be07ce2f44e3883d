/*
 * Chain step that initializes the ad component and then passes control on with proceed.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.component.TTAdComponent;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class AdComponentTask extends InitTask {

    @Override
    public void run() {
        TTAdComponent.init();
        proceed();
    }
}
