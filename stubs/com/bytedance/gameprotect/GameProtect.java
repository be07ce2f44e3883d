package com.bytedance.gameprotect;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the content-check SDK (not served by any registry): keeps its settings, the device
 * info and the user handed to it. The check itself is ContentVerifier.
 */
public class GameProtect {

    private static UserConfig config;
    private static final Map<String, String> deviceInfo = new HashMap<>();
    private static int userType;
    private static String userId;

    private GameProtect() {
    }

    public static synchronized void init(UserConfig userConfig) {
        config = userConfig;
    }

    public static synchronized void setDeviceInfo(String key, String value) {
        deviceInfo.put(key, value);
    }

    public static synchronized void setUserInfo(int type, String id) {
        userType = type;
        userId = id;
    }
}
