/*
 * Contract for the analytics service. It covers initialization, event reporting in string or JSON
 * form, reading the user and device ids, and listeners for ids, OAID and remote A/B config. It
 * also sets the lgsdk_header request header for a user or for a device.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import org.json.JSONObject;

public interface AppLogService {
    void addIdsListener(IdsListener listener);

    void removeIdsListener(IdsListener listener);

    String getUserId();

    String getDid();

    String getIid();

    void addOaidListener(OaidListener listener);

    void removeOaidListener(OaidListener listener);

    String getVersion();

    /**
     * isPlayEnable turns on play-session tracking in the shown implementation.
     */
    void init(Context context, String applogId, String applogChannel, boolean isPlayEnable);

    void onEvent(String eventName, String paramString);

    void onEventV3(String eventName, JSONObject paramJSONObject);

    void addAbConfigListener(AppLogAbConfigGetListener listener);

    void removeAbConfigListener(AppLogAbConfigGetListener listener);


    /**
     * 设置用户相关的 lgsdk_header 请求头
     *
     * @param open_id      游戏内用户id
     * @param is_adult     是否成年
     * @param local_app_id 应用id
     */
    void setUserHeader(String open_id, String galaxy_id, boolean is_adult, String local_app_id);

    /**
     * 设置设备相关的 lgsdk_header 请求头
     */
    void setDeviceHeader(boolean is_adult, String local_app_id);
}
