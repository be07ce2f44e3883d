/*
 * An init step that requests runtime permissions through PermissionFragment and finishes on the
 * main thread once a result comes back. The list comes from the "lg_permission_request"
 * string-array resource, with five phone, storage and location permissions given as the fallback.
 * A null or empty list skips the request. The granted and denied lists are never examined, so the
 * step advances whatever the user chooses.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;

import app.common.util.ResourceUtils;
import app.common.util.ThreadUtils;
import app.common.util.log.Logger;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionStep extends BaseTask {

    @Override
    public void execute() {
        requestPermissions();
    }

    private void requestPermissions() {
        String[] permissions = ResourceUtils.getStringArray("lg_permission_request", new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
        });
        Logger.log("checkPermission: " + Arrays.toString(permissions));
        // A null or empty list goes straight to the result handler with two empty lists, so the
        // step still finishes without any dialog.
        if (permissions != null && permissions.length > 0) {
            PermissionFragment.startRequestPermission(false, permissions, new LGRequestPermissionCallback() {
                @Override
                public void onRequestPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                    PermissionStep.this.onPermissionsResult(grantedPermissions, deniedPermissions);
                }
            });
        } else {
            onPermissionsResult(new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Public and ignores both lists. finish is posted to the main thread, whichever thread the
     * permission callback arrives on.
     */
    public void onPermissionsResult(List<String> granted, List<String> denied) {
        // 直接下一步
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PermissionStep.this.finish();
            }
        });
    }
}
