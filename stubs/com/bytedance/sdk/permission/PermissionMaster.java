/*
 * Checks a permission against the running process, records in private preferences each permission
 * it has asked for, and asks the system through a headless fragment that reports the results to
 * the callback and then removes itself.
 */
package com.bytedance.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the runtime-permission SDK (not served by any registry): checks permissions, asks
 * the system through a headless fragment added to the activity, and remembers which permissions it
 * has asked for, so that a denied one the system no longer explains counts as "never ask again".
 */
public class PermissionMaster {

    private static final String STORE = "permission_master_asked";

    public static PermissionMaster createDynamicPermissionMaster() {
        return new PermissionMaster();
    }

    public boolean isGranted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isSelectedNoPrompt(Activity activity, String permission) {
        return store(activity).getBoolean(permission, false) && !activity.shouldShowRequestPermissionRationale(permission);
    }

    public void requestPermission(Activity activity, DynamicPermissionCallback callback, String... permissions) {
        SharedPreferences.Editor editor = store(activity).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, STORE).commitAllowingStateLoss();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * Asks once it is attached, answers the callback and removes itself.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1;

        DynamicPermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            Map<String, DynamicPermissionResult> results = new HashMap<>();
            // Android delivers empty result arrays when a request is interrupted, and that case
            // counts as not all granted.
            boolean allGranted = names.length > 0;
            for (int i = 0; i < names.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.put(names[i], new DynamicPermissionResult(names[i], granted));
                allGranted &= granted;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResult(results, allGranted);
            }
        }
    }
}
