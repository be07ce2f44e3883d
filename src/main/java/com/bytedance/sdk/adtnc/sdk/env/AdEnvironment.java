/*
 * Gives the SDK its global settings and an Android context. Subclasses must supply the debug flag,
 * context, app id, platform code and DNS servers; address, user id, session id and the parameter
 * processor default to null, and location to false. Each instance creates a key-value store up
 * front, but getStore hands it out only when isStoreEnabled is overridden to return true.
 */
package com.bytedance.sdk.adtnc.sdk.env;

import android.content.Context;
import android.location.Address;

import com.bytedance.sdk.adtnc.store.DefaultKeyValueStore;

/**
 * 描述：包含全局信息，以及上下文环境
 */
public abstract class AdEnvironment {

    /**
     * 是否是调试状态
     */
    public abstract boolean isDebug();

    /**
     * 上下文环境
     */
    public abstract Context getContext();

    /**
     * 获取设备所在地址
     */
    public Address resolveAddress(Context context) {
        return null;
    }

    /**
     * appId
     */
    public abstract String getAppId();

    /**
     * 当前运行的平台
     */
    public abstract int getPlatformCode();

    /**
     * userId，如果不存在则返回null
     */
    public String getUserId() {
        return null;
    }

    /**
     * sessionId，如果不存在则返回null
     */
    public String getSessionId() {
        return null;
    }

    /**
     * DNS服务器地址
     */
    public abstract String[] getDnsServers();

    /**
     * 是否启动定位，默认为false
     */
    public boolean isLocationEnabled() {
        return false;
    }

    /**
     * Created with every instance even while the store is disabled; getStore is the only accessor
     * shown.
     */
    KeyValueStore store = new DefaultKeyValueStore();

    /**
     * 是否启动Store
     */
    public boolean isStoreEnabled() {
        return false;
    }

    public final KeyValueStore getStore() {
        // getStore is final, so isStoreEnabled is the switch that decides whether callers get the
        // store or null, and callers must handle null.
        if (isStoreEnabled()) return store;
        return null;
    }

    public UrlParamProcessor getParamProcessor() {
        return null;
    }

}
