package com.bytedance.sdk.permission.dynamic_permission.callback;

import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

import java.util.Map;

/**
 * Stand-in for the runtime-permission SDK's result callback (not served by any registry): the
 * result of each asked permission by name, and whether all were granted.
 */
public interface DynamicPermissionCallback {

    void onResult(Map<String, DynamicPermissionResult> results, boolean allGranted);
}
