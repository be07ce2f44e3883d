/*
 * Lazily created singleton that holds the age-rating level read from ConfigManager.AppConfig when
 * the instance is built. Only the levels 8, 12 and 16 count as supported, and NONE, which is -1,
 * or any other value does not.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class AgeTipsConfig {
    /**
     * Read once when the singleton is created, so later config changes are not picked up by this
     * instance.
     */
    public int ageTipsType = ConfigManager.AppConfig.ageTipsType();

    private AgeTipsConfig(Context context) {
    }

    private static AgeTipsConfig instance;

    /**
     * Double-checked creation. The constructor ignores its context, so the context argument has no
     * effect on any call.
     */
    public static AgeTipsConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AgeTipsConfig.class) {
                if (instance == null) {
                    instance = new AgeTipsConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isSupported() {
        return ageTipsType == AgeTipsLevel.EIGHT || ageTipsType == AgeTipsLevel.TWELVE || ageTipsType == AgeTipsLevel.SIXTEEN;
    }

    public interface AgeTipsLevel {
        int NONE = -1;
        int EIGHT = 8;
        int TWELVE = 12;
        int SIXTEEN = 16;
    }
}
