/*
 * Static entry points that post work to the UI thread of AppActivity.appActivity, which must be
 * set before any call, and forward to the AdManager singleton. Banner calls post empty runnables;
 * PlayVideo runs the full screen ad, the only path whose result returns to JavaScript.
 */
package sdk;

import org.cocos2dx.javascript.AppActivity;

public class SdkManager {
    public static String TAG = "as_sdkManager";

    public static void ShowBanner() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void HideBanner() {

        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void ShowFullVideo() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards to showInsertAd just as ShowInsertAd does, so both share one 60 second
                // throttle.
                AdManager.getInstance().showInsertAd();
            }
        });
    }

    public static void PlayVideo() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //视频广告
                AdManager.getInstance().showFullScreenVideo();

            }
        });
    }

    public static void ShowInsertAd() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInsertAd();
            }
        });
    }
}
