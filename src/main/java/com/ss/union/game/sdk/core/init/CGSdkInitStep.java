/*
 * An init step that calls CGSDKManager.init and finishes at once, without waiting on any callback.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.cgsdk.CGSDKManager;

import shared.game.common.sdk.base.core.utils.task.BaseTask;

public class CGSdkInitStep extends BaseTask {
    @Override
    public void execute() {
        CGSDKManager.init();

        finish();
    }
}
