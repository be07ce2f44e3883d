/*
 * Tracks how many tools with id 1 the current user holds and exposes that number through
 * getAdVolumeCount as the ad-volume count. The count comes from the server in one of two ways:
 * with the logged-in account's open id and token, or, without a login, with the device and install
 * ids that AppLogManager delivers. Consuming a tool replaces the count with the server's remaining
 * count. adVolumeCount is volatile because these network callbacks write it while other code reads
 * it. Separately, a per-day counter is kept in shared preferences under a key built from today's
 * date.
 */
package com.ss.union.game.sdk.core.vapp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.IdsListener;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.vapp.VAppApi.VRequests;
import com.ss.union.game.sdk.core.vapp.VAppModels.ToolConsumeResult;
import com.ss.union.game.sdk.core.vapp.VAppModels.ToolEntry;
import com.ss.union.game.sdk.core.vapp.VAppModels.UserInfo;

import app.common.util.SpUtils;
import app.common.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 代金券工具类
 */
public class VAppUtils {
    private static final String TAG = "VAppUtils";
    /**
     * 广告卷数量
     */
    private static volatile int adVolumeCount;
    /**
     * The preferences file holds at most one entry, keyed by the current date, because
     * saveTodayAdCount empties it before writing.
     */
    private static final String FLOAT_BALL_SP_NAME = "lg_float_ball_times_sp";

    public static boolean isFloatBallEnabled() {
        return ConfigManager.DanJuanConfig.isOpenFloatBall();
    }

    /**
     * 获取今日广告卷数量
     */
    public static int getTodayAdCount() {
        int count = 0;
        try {

            // The key is the local date formatted as yyyy-MM-dd, so on a new day there is no entry
            // and the default 0 is returned; any exception also leaves count at 0.
            String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            count = SpUtils.getInstance(FLOAT_BALL_SP_NAME).getInt(time, 0);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * 保存今日广告卷数量
     *
     * @param count 今日数量
     */
    public static void saveTodayAdCount(int count) {
        try {

            String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            // Clearing the whole file first drops the keys of earlier days, so only today's value
            // is ever stored.
            SpUtils.getInstance(FLOAT_BALL_SP_NAME).clear();
            SpUtils.getInstance(FLOAT_BALL_SP_NAME).putInt(time, count);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化
     */
    public static void refreshAdVolume() {
        if (isAccountLoggedIn()) {
            refreshAccountAdVolume();
        } else {
            refreshAdVolumeAfterAppLog();
        }
    }

    /**
     * 离线刷新广告卷数量
     */
    public static void refreshAdVolumeAfterAppLog() {
        if (!isFloatBallEnabled()) {
            VCenterLog.logInfo(TAG, "没有开启广告卷功能，跳过");
            return;
        }

        if (isAccountLoggedIn()) {
            // 有账号，请求账号，这里不在调用
            return;
        }
        AppLogManager.getInstance().addIdsListener(new IdsListener() {
            @Override
            public void onIdsLoaded(String did, String iid) {
                refreshDeviceAdVolume(did, iid);
            }
        });
    }

    private static boolean isAccountLoggedIn() {
        // Counts as logged in only when the config allows user login and an open id is present;
        // callers check the token separately.
        return !ConfigManager.LoginConfig.isNoUserLogin() && !TextUtils.isEmpty(LoginUserHolder.getOpenId());
    }

    /**
     * 请求广告卷信息  使用账号
     */
    public static void refreshAccountAdVolume() {
        if (!isFloatBallEnabled()) {
            VCenterLog.logInfo(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        if (!isAccountLoggedIn()) {
            VCenterLog.logInfo(TAG, "没有账号id，返回!!!");
            return;
        }
        // 查询账号下的广告卷信息
        String openId = LoginUserHolder.getOpenId();
        String token = LoginUserHolder.getToken();
        // isAccountLoggedIn already guaranteed a non-empty open id, so the else branch is reached
        // only when the token is empty; then no request is sent and the count is left as it was.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
            // Reset before the request, so a response with no tool of id 1 leaves the count at 0.
            adVolumeCount = 0;
            VRequests.requestAccountUserInfo(openId, token, new VRequests.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    for (ToolEntry info : userInfo.tools) {
                        if (info.id == 1) {
                            // 成功后刷新广告卷数量
                            adVolumeCount = info.count;
                            // A zero count switches the floating ball out of ad mode; if no entry
                            // has id 1, the loop ends without calling exitAdVolumeMode.
                            if (adVolumeCount == 0) {
                                VCenterLog.logInfo("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                                LGFloatBallUtils.exitAdVolumeMode();
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onError(int errCode, String message, @Nullable JSONObject data) {
                    VCenterLog.logInfo(TAG, "refreshAccountVUserInfo fail " + message);
                    VCenterLog.logInfo("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                    // Any request error is treated like a zero count and leaves ad mode;
                    // adVolumeCount is already 0 from the reset above.
                    LGFloatBallUtils.exitAdVolumeMode();
                }
            });
        } else {
            Logger.log("refreshAccountVUserInfo,用户信息为null： openId:" + openId + ",token:" + token);
        }
    }


    public static int getAdVolumeCount() {
        return adVolumeCount;
    }

    /**
     * 刷新代金卷信息 使用device参数
     *
     * @param did 设备id
     * @param iid 安装id
     */
    private static void refreshDeviceAdVolume(String did, String iid) {
        // Unlike the account path, this one never leaves ad mode: a success with no matching entry
        // or an error just leaves the count at 0.
        adVolumeCount = 0;
        VRequests.requestDeviceUserInfo(did, iid, new VRequests.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                for (ToolEntry info : userInfo.tools) {
                    if (info.id == 1) {
                        // 成功后刷新代金券数量
                        VCenterLog.logInfo(TAG, "refreshDeviceVUserInfoAsync success，广告卷数量:" + info.count);
                        adVolumeCount = info.count;
                        break;
                    }
                }
            }

            @Override
            public void onError(int errCode, String message, @Nullable JSONObject data) {
                VCenterLog.logInfo(TAG, "refreshDeviceVUserInfoAsync fail " + message);
            }
        });
    }

    public interface ConsumeCallback {
        void onSuccess(String type);

        void onFailure(int code, String message);
    }


    /**
     * 使用工具
     */
    public static void requestConsumeVTool(ConsumeCallback callback) {
        // Shorthand that consumes tool type "1", the same id whose remaining count the adapter
        // stores.
        requestConsumeVTool(String.valueOf(1), callback);
    }

    /**
     * 使用工具
     *
     * @param type     代金券类型
     * @param callback 结果回调
     */
    public static void requestConsumeVTool(final String type, final ConsumeCallback callback) {
        // Without a login, the consume call waits until AppLogManager supplies the device and
        // install ids; with a login it is sent at once.
        if (!isAccountLoggedIn()) {
            // 离线
            AppLogManager.getInstance().addIdsListener(new IdsListener() {
                @Override
                public void onIdsLoaded(String did, String iid) {
                    VRequests.requestDeviceConsumeTool(did, iid, type, new ConsumeListenerAdapter(callback, type));
                }
            });
        } else {
            String openId = LoginUserHolder.getOpenId();
            String token = LoginUserHolder.getToken();
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                VRequests.requestAccountConsumeTool(openId, token, type, new ConsumeListenerAdapter(callback, type));
            } else {
                // With a missing open id or token nothing is sent and the callback fails at once.
                Logger.log("requestConsumeVTool,用户信息为null： openId:" + openId + ",token:" + token);
                callback.onFailure(-1, "用户信息为null");
            }
        }
    }

    private static class ConsumeListenerAdapter extends VRequests.ToolConsumeCallback {
        private ConsumeCallback callback;
        private String type;

        ConsumeListenerAdapter(ConsumeCallback callback, String type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onSuccess(ToolConsumeResult result) {
            // Only results for tool id 1 overwrite adVolumeCount; if the server reports
            // remainCount 2, getAdVolumeCount returns 2. The caller's callback gets the requested
            // type whichever tool id came back.
            if (result.toolId == 1) {
                // 刷新广告卷数量
                adVolumeCount = result.remainCount;
                VCenterLog.logInfo("剩余广告卷数量是： " + adVolumeCount);
            }
            callback.onSuccess(type);
        }

        @Override
        public void onError(int errCode, String message, @Nullable JSONObject data) {
            // The error's data object is dropped; only the code and the message reach the caller.
            callback.onFailure(errCode, message);
        }
    }

}
