/*
 * String constants used as names and values for permission tracking events. The class holds no
 * logic and sends nothing itself. The three STATE values are the strings "1", "2" and "3", so they
 * must be compared as strings, not parsed as numbers.
 */
package com.ss.union.game.sdk.core.eventkeys;

public class PermissionEventKeys {
    public static final String SYSTEM_AUTHORITY = "system_authority";
    // 位置权限
    public static final String LOCATION_AUTHORIZE = "location_authorize";
    // 读写空间权限
    public static final String FILE_AUTHORIZE = "file_authorize";
    // 设备权限
    public static final String DEVICE_AUTHORIZE = "device_authorize";
    public static final String STATE_ONE = "1";
    public static final String STATE_TWO = "2";
    public static final String STATE_THREE = "3";
    public static final String DEVICE_AUTHORITY = "device_authority";
    public static final String FORBID_SHOW = "forbid_show";
    public static final String CLICK_ALLOW = "click_allow"; // 点击同意
    public static final String CLICK_FORBID_ONE = "click_forbid_one";
    public static final String FORBID_NEVER_SHOW = "forbid_never_show";
    public static final String CLICK_TO_SETUP = "click_to_setup"; // 点击至设置
    public static final String CLICK_FORBID_TWO = "click_forbid_two";
}
