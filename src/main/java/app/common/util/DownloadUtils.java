/*
 * Queues a URL with the system DownloadManager under a display title. The transfer and the
 * notification are left to that service, and the returned download ID is not kept.
 */
package app.common.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 通过系统下载器下载文件
 */
public class DownloadUtils {

    private DownloadUtils() {
    }

    public static void download(String url, String name, boolean notifyWhenDone) {
        Context context = AppContext.getContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        // VISIBLE_NOTIFY_COMPLETED keeps the notification after the download finishes, while
        // VISIBLE shows it only while the download runs.
        request.setNotificationVisibility(notifyWhenDone
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
