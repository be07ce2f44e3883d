/*
 * Chain step that initializes ServiceComponent and then proceeds to the ad component step.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.component.ServiceComponent;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class ServiceComponentTask extends InitTask {

    @Override
    public void run() {
        ServiceComponent.init();
        proceed();
    }
}
