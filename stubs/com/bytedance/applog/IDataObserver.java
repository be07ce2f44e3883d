package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for the device-registration SDK's id and config observer (see AppLog).
 */
public interface IDataObserver {

    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onAbVidsChange(String vids, String extVids);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);
}
