/*
 * Static entry point, kept from shrinking by @Keep, that forwards every call to the Cps singleton.
 * Whichever call comes first builds the singleton, which reads the CPS asset.
 */
package com.ss.union.game.sdk.core.base.cps;

import androidx.annotation.Keep;

/**
 * CPS接入相关工具类
 */
@Keep
public class CPSHelper {
    /**
     * 获取广告CPS代码位，未启用cps时返回null
     */
    public static String getAdCpsCodeId(String oldCpsCodeId) {
        return Cps.getInstance().getAdCpsCodeId(oldCpsCodeId);
    }

    /**
     * 当前cps是否启用
     */
    public static boolean isEnable() {
        return Cps.getInstance().isEnable();
    }

    /**
     * 游戏中是否有push
     */
    public static boolean isPushEnable() {
        return Cps.getInstance().isPushEnable();
    }

    /**
     * 是否简单CPS渠道
     */
    public static boolean isSimpleCpsChannel(){
        return Cps.getInstance().isSimpleCpsChannel();
    }

    /**
     * 替换CP自定义的值
     */
    public static String replace(String key){
        // Throws RuntimeException when the key has no non-empty replacement, including when no CPS
        // config was loaded.
        return Cps.getInstance().cpReplace(key);
    }
}
