/*
 * An init step that runs the anti-addiction no-user-login check synchronously and then finishes at
 * once.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.addiction.AntiAddictionManager;

import shared.game.common.sdk.base.core.utils.task.BaseTask;

public class CoreInitStep extends BaseTask {

    @Override
    public void execute() {
        AntiAddictionManager.getInstance().checkNoUserLogin();

        finish();
    }
}
