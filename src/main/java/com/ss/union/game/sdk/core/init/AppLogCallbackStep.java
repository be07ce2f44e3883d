/*
 * An init step that first reports initialization to the caller, then waits for AppLogManager to
 * supply device and install IDs before it finishes. Once the IDs arrive, it reports real-name data
 * and refreshes device user info. If a user is logged in, it reports that user's info; otherwise
 * it reports the stored device-adult flag. The step finishes only from the IDs listener, so the
 * chain stalls until the IDs load.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.IdsListener;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.core.realName.event.RealNameEventTracker;
import com.ss.union.game.sdk.core.vapp.VUserInfoRefresher;

import shared.game.common.sdk.base.core.utils.task.BaseTask;

public class AppLogCallbackStep extends BaseTask {
    /**
     * Set once by the constructor and invoked at the start of execute, so it must not be null.
     */
    LGRequestAppLogCallback callback;

    public AppLogCallbackStep(LGRequestAppLogCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void execute() {
        // 回调已初始化
        callback.onCall();

        // 初始AppLog
        AppLogManager.getInstance().addIdsListener(new IdsListener() {
            @Override
            public void onIdsLoaded(String did, String iid) {
                // The reporting and the refresh are called before finish, so both start ahead of
                // the next step. The did and iid values are not used by onAppLogLoaded.
                AppLogCallbackStep.this.onAppLogLoaded(did, iid);
                AppLogCallbackStep.this.finish();
            }
        });
    }


    private void onAppLogLoaded(String did, String iid) {
        // 绑定实名
        bindRealName();
        // 刷新用户信息
        VUserInfoRefresher.refreshDeviceUserInfo();
    }

    private void bindRealName() {
        User user = LoginUserHolder.getCurrentUser();
        if (user != null) {
            // 绑定实名信息
            RealNameEventTracker.reportUserInfo(user);
        } else {
            RealNameEventTracker.reportDeviceAdult(RealNameStorage.DeviceFlags.isDeviceAdult());
        }
    }
}
