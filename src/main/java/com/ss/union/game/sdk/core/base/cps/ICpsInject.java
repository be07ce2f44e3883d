package com.ss.union.game.sdk.core.base.cps;

/**
 * CPS替换参数类
 */
public interface ICpsInject {


    /**
     * 是否在注入
     *
     * @return true在注入
     */
    boolean isEnable();

    /**
     * 获取广告替换的代码位
     *
     * @param originCodeId 旧广告代码位
     * @return 新广告代码位
     */
    String getAdCpsCodeId(String originCodeId);

    /**
     * cp替换参数
     *
     * @return 新参数
     */
    String cpReplace(String key);

    /**
     * 检测游戏中是否有push
     *
     * @return true有push，false没push
     */
    boolean isPushEnable();

    /**
     * 是否简单的CPS渠道，直接替换的那种
     */
    boolean isSimpleCpsChannel();
}
