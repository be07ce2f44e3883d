/*
 * An init step that initializes BlackWordManager with the app ID, the debug flag and the
 * no-user-login flag. It then logs a request event carrying the app name and passes the current
 * device and install IDs from AppLogManager. It finishes synchronously without waiting on any
 * callback.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.gameprotect.BlackWordManager;

import shared.game.common.sdk.base.core.utils.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

public class BlackWordInitStep extends BaseTask {
    @Override
    public void execute() {
        // 初始化
        BlackWordManager.init(AppIdManager.apAppID(),
                ConfigManager.AppConfig.isDebug(),
                ConfigManager.LoginConfig.isNoUserLogin());
        Map<String, String> events = new HashMap<>();
        events.put("blackword_request", ConfigManager.AppConfig.appName());
        PageStater.onEvent("ohayoo_sdk_blackword", events);
        BlackWordManager.setDeviceIds(AppLogManager.getInstance().getDid(),
                AppLogManager.getInstance().getIid());

        finish();
    }
}
