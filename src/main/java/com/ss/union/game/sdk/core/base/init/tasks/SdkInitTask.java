/*
 * Chain step that runs GameSdkCoreInit.init with the stored context and then proceeds. Both chains
 * start with it, and the core init's own flag makes the second run do nothing.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import android.content.Context;

import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class SdkInitTask extends InitTask {

    private Context context;

    public SdkInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        GameSdkCoreInit.init(context);
        proceed();
    }
}
