/*
 * Sends update prompt analytics through PageStater, each as a one-entry map under the same event
 * name. The key separates requests, dialog shows and button clicks, and the value gives the
 * variant.
 */
package com.ss.union.game.sdk.core.update.event;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class UpdateEvents {
    
    static final String EVENT_NAME = "ohayoo_sdk_update";
    
    /**
     * 是否更新接口请求量
     */
    public static void reportRequest() {
        Map<String, String> params = new HashMap<>();
        // Unlike the other events, the value here is the app name from config rather than a fixed
        // label.
        params.put("update_request", ConfigManager.AppConfig.appName());
        PageStater.onEvent(EVENT_NAME, params);
    }
    
    //==================支持强制更新=======================
    /**
     * 点击强更弹窗的确定按钮
     */
    public static void reportForcedClick() {
        Map<String, String> params = new HashMap<>();
        params.put("update_click", "forced_click");
        PageStater.onEvent(EVENT_NAME, params);
    }
    //=================支持强制更新 end=====================
    
    
    //=================非强制更新=====================
    //点击确定按钮
    public static void reportNonForcedYes() {
        Map<String, String> params = new HashMap<>();
        params.put("update_click", "non_forced_click_yes");
        PageStater.onEvent(EVENT_NAME, params);
    }
    
    //点击取消按钮
    public static void reportNonForcedNo() {
        Map<String, String> params = new HashMap<>();
        params.put("update_click", "non_forced_click_no");
        PageStater.onEvent(EVENT_NAME, params);
    }
    //================非强更更新 end==================
    
    public static void reportShow(boolean isForced) {
        Map<String, String> params = new HashMap<>();
        // One show key covers both dialog kinds; the value tells forced from non-forced.
        params.put("update_show", isForced ? "forced_show" : "non_forced_show");
        PageStater.onEvent(EVENT_NAME, params);
    }
}
