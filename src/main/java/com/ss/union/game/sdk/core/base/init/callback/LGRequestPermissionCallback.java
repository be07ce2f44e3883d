/*
 * The outcome arrives split into two lists of permission names, granted and denied.
 */
package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

/**
 * 权限申请结果
 */
public interface LGRequestPermissionCallback {

    void onRequestPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions);
}
