/*
 * Requests ads from the VGameAd ad service in four styles, each with fixed arguments and its own
 * anonymous listener. Info flow and insert requests are each limited to one per 60 seconds by
 * their own timestamp on the shared singleton. Only the full screen request reports back, calling
 * sdk.AndroidSDK.onAdClose in JavaScript with "success" or "fail".
 */
package sdk;

import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;

public class AdManager {
    public static AdManager instance;
    /**
     * Millisecond time of the last info flow request; starting at 0 lets the first call through.
     */
    private long lastInfoFlowShowTime = 0;
    private long lastInsertShowTime = 0;

    /**
     * Creates the instance on first call and returns that same one afterwards, so the throttle
     * timestamps persist between calls.
     */
    public static AdManager getInstance(){
        return instance == null ? instance = new AdManager() : instance;
    }

    public void showInfoFlowAd() {
        // Example: last request at 100000 ms and now 130000 ms gives a gap of 30000, under 60000,
        // so the call returns without requesting an ad.
        if (System.currentTimeMillis() - lastInfoFlowShowTime < 60 * 1000) {
            return;
        }

        // Stamped before the request, so even an attempt ending in onError blocks retries for 60
        // seconds.
        lastInfoFlowShowTime = System.currentTimeMillis();
        VGameAd.getAdService().showAd(4, "奖励名称", 1, 1, "小窗信息流", new IAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "小窗信息流失败：" + code + " " + message;
            }

            @Override
            public void onSuccess(int type, String name, int amount, int adStyle, String rewardTip) {

            }
        });
    }
    public void showInsertAd() {
        if (System.currentTimeMillis() - lastInsertShowTime < 60 * 1000) {
            return;
        }

        lastInsertShowTime = System.currentTimeMillis();
        VGameAd.getAdService().showAd(4, "奖励名称", 1, 4, "小窗新插屏", new IAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "小窗新差评失败：" + code + " " + message;
            }

            @Override
            public void onSuccess(int type, String name, int amount, int adStyle, String rewardTip) {
            }
        });
    }

    public void showRewardVideo() {
        // No throttle here, and neither callback reaches JavaScript.
        VGameAd.getAdService().showAd(4, "奖励名称", 1, 1, "小窗激励", new IAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "小窗激励失败：" + code + " " + message;
            }

            @Override
            public void onSuccess(int type, String name, int amount, int adStyle, String rewardTip) {
            }
        });
    }

    public void showFullScreenVideo() {
        VGameAd.getAdService().showAd(4, "奖励名称", 1, 0, "全屏激励", new IAdListener() {
            @Override
            public void onError(int code, String message) {
                String msg = "全屏激励失败：" + code + " " + message;
                // Both outcomes notify JavaScript, so the script side hears of the close whether
                // or not the ad succeeded.
                notifyJsAdClosed("fail");
            }

            @Override
            public void onSuccess(int type, String name, int amount, int adStyle, String rewardTip) {
                notifyJsAdClosed("success");
            }
        });
    }
    // 通知JS广告关闭
    private void notifyJsAdClosed(String status) {
        // Status "success" yields sdk.AndroidSDK.onAdClose('success'); callers here pass only
        // "success" or "fail".
        String jsCode = String.format(Locale.getDefault(), "sdk.AndroidSDK.onAdClose('%s');", status);
        AppActivity.appActivity.CallJs(jsCode);
    }

}
