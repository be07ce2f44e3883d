/*
 * Full-chain step that links AppLog device ids to InitDispatcher's success and failure reporting.
 * When InitComponent says AppLog is required, InitComponent gets a callback routed to
 * notifySuccess and notifyFailure, and the chain moves on only when the request callback fires. If
 * AppLog is not required, the step registers an ids listener that reports success and then
 * proceeds at once.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.IdsListener;
import com.ss.union.game.sdk.core.base.component.InitComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.base.init.provider.InitDispatcher;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class AppLogInitTask extends InitTask {

    @Override
    public void run() {
        if (InitComponent.isAppLogRequired()) {
            InitComponent.init(new LGSdkInitCallback() {
                @Override
                public void onInitFailed(int code, String reason) {
                    InitDispatcher.notifyFailure(code, reason);
                }

                @Override
                public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                    InitDispatcher.notifySuccess(did, iid, ssid, uuid);
                }
            }, new LGRequestAppLogCallback() {
                @Override
                public void onCall() {
                    // The next tasks (local config, service, ad, core) run only after
                    // InitComponent calls onCall.
                    AppLogInitTask.this.proceed();
                }
            });
        } else {
            AppLogManager.getInstance().addIdsListener(new IdsListener() {
                @Override
                public void onIdsLoaded(String iid, String did) {
                    // Ignores the listener's iid and did arguments; all four ids, including ssid
                    // and user unique id, are read from AppLog.
                    InitDispatcher.notifySuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
                }
            });
            // Does not wait for the ids, so success may be reported after the later tasks have
            // already run.
            proceed();
        }
    }
}
