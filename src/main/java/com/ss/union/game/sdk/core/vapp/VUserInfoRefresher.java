/*
 * Single entry point that hands the device voucher refresh to VAppUtils.refreshAdVolume.
 */
package com.ss.union.game.sdk.core.vapp;

/**
 * 设备注册完成后刷新代金券账户信息
 */
public class VUserInfoRefresher {

    public static void refreshDeviceUserInfo() {
        VAppUtils.refreshAdVolume();
    }
}
