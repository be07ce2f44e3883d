/*
 * Last step of the full chain; it only calls proceed.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class NoOpTask extends InitTask {

    @Override
    public void run() {
        proceed();
    }
}
