/*
 * Opens a link in whichever app handles ACTION_VIEW for its URI. Any failure, including when no
 * app can handle it, is logged with the URL and not thrown.
 */
package app.common.game.sdk.core.base.util;

import android.content.Intent;
import android.net.Uri;

import app.common.util.AppContext;
import app.common.util.log.Logger;

/**
 * 用系统浏览器打开链接
 */
public class UrlLauncher {

    private UrlLauncher() {
    }

    public static void open(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context from AppContext need not be an Activity, and starting an activity from a
            // non-Activity context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error(e, "open url fail: " + url);
        }
    }
}
