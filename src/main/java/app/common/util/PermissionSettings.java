/*
 * Opens this app's system details settings page from a fragment. The result returns to that
 * fragment's onActivityResult with the given request code.
 */
package app.common.util;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到应用的权限设置页
 */
public class PermissionSettings {

    private PermissionSettings() {
    }

    public static class Jumper {

        public static void open(Fragment fragment, int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + fragment.getActivity().getPackageName()));
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
