package com.bytedance.sdk.permission.dynamic_permission.entity;

/**
 * Stand-in for the runtime-permission SDK's result of one permission (not served by any registry).
 */
public class DynamicPermissionResult {

    public final String permission;
    public final boolean granted;

    public DynamicPermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
