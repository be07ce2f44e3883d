/*
 * Shows and hides an indeterminate loading dialog on the current activity. It also makes a
 * DialogFragment's window follow its host activity's fullscreen flag and system UI visibility,
 * with content allowed into the cutout area on API 28 and later.
 */
package app.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗相关工具：加载中弹窗、弹窗窗口与宿主 Activity 的全屏设置保持一致
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 在当前 Activity 上显示不可取消的加载中弹窗，没有 Activity 时返回 null
     */
    public static ProgressDialog showLoading() {
        Activity activity = ScreenOrientationUtils.getCurrentActivity();
        // A dialog window on a finishing activity can fail to attach, so null is returned and
        // nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        // The dialog cannot be dismissed by back or by outside touches. The caller must close it
        // through dismissLoading.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        // dismiss can throw once the host window has gone away. Swallowing the error lets callers
        // dismiss at any time.
        try {
            dialog.dismiss();
        } catch (Throwable t) {
            // 窗口已经不在
        }
    }

    /**
     * 弹窗窗口沿用宿主 Activity 的全屏标志和系统栏显示状态，并允许内容延伸到刘海区域
     */
    public static void adjustLayout(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        Activity activity = fragment.getActivity();
        // The method returns quietly until both windows exist, so it must be called after the
        // dialog has been created.
        if (dialog == null || dialog.getWindow() == null || activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        Window hostWindow = activity.getWindow();
        // The fullscreen flag is only added when the host has it. It is never cleared here, so a
        // dialog that already has it keeps it.
        if ((hostWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Copies the whole visibility bit set, including hide-navigation or immersive bits, so the
        // dialog does not bring back bars that the activity hid.
        window.getDecorView().setSystemUiVisibility(hostWindow.getDecorView().getSystemUiVisibility());
        // Cutout modes exist from API 28. SHORT_EDGES lets the window extend into a notch on the
        // short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }
}
