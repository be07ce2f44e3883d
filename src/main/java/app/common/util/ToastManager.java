/*
 * Shows short toasts through one shared instance. If a message matches a string resource name,
 * that resource's text is shown instead of the message itself. The toast is always created on the
 * main thread.
 */
package app.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示：传入字符串资源名时显示该资源，否则显示文本本身
 */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(final String message) {
        final Context context = AppContext.getContext();
        if (context == null || StringUtils.isEmpty(message)) {
            return;
        }
        // The resource lookup is done on the calling thread. For example, a name with a resource
        // ID shows its text, while a plain sentence with ID 0 is shown as it is.
        final String text = ResourceUtils.getStringId(message) != 0 ? ResourceUtils.getString(message) : message;
        // Toast.makeText needs a Looper thread, so off-main callers are moved to the main thread.
        // On the main thread the toast is made right away.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(String message) {
        show(message);
    }
}
