/*
 * Startup-chain step that initializes AppComponent with the context that GameSdkCoreInit stored in
 * AppContext earlier in the chain.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.component.AppComponent;

import app.common.util.AppContext;
import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class ContextComponentTask extends InitTask {

    @Override
    public void run() {
        AppComponent.init(AppContext.get());
        proceed();
    }
}
