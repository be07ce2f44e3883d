/*
 * Error codes and messages that InitDispatcher.init passes to onInitFailed when it rejects a call
 * before starting any chain.
 */
package com.ss.union.game.sdk.core.base.init.status;

public class InitStatusCodes {

    public static final int NETWORK_UNAVAILABLE = -1;
    public static final String NETWORK_ERROR = "当前无网络，请检测联网状态";

    public static final int IN_PROGRESS = -2;
    public static final String INIT_IN_PROGRESS = "正在初始化过程中，请稍后再试";

    public static final int ALREADY_INITIALIZED = -3;
    public static final String ALREADY_INITIALIZED_ERROR = "已经初始化成功，请勿重复调用";
}
