/*
 * Static entry points for the floating ball, each checking VAppUtils.isFloatBallEnabled() on every
 * call. When the flag is enabled, createBall builds a FloatBall view through FloatViewManager with
 * the given margins, and the ad-volume calls go to the shared FloatBallHolder. When it is
 * disabled, createBall returns a no-op lifecycle and the ad-volume calls only log. Callers can
 * therefore use the returned FloatLifecycle without a null check.
 */
package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.ss.union.game.sdk.common.ui.floatview.FloatLifecycle;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewBuilder;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;
import com.ss.union.game.sdk.core.vapp.floatball.FloatBall;
import com.ss.union.game.sdk.core.vapp.floatball.FloatBallHolder;

@Keep
public class LGFloatBallUtils {
    /**
     * Fetched once when the class loads and shared by both ad-volume calls.
     */
    private static FloatBallHolder adVolumeProxy = FloatBallHolder.getInstance();

    /**
     * Places the ball with zero X and Y margins.
     */
    public static FloatLifecycle createBall(Activity activity) {
        return createBall(activity, 0, 0);
    }

    private static FloatLifecycle createBallInner(Activity activity, int marginX, int marginY) {
        FloatViewBuilder builder = new FloatViewBuilder(activity, FloatBall.class)
                .setMarginX(marginX)
                .setMarginY(marginY);
        return FloatViewManager.getInstance().createView(builder);
    }

    /**
     * Returned when the ball is disabled so that callers can still call show, hide and destroy.
     */
    private static class EmptyFloatBall implements FloatLifecycle {

        @Override
        public void show() {

        }

        @Override
        public void destroy() {

        }

        @Override
        public void hide() {

        }
    }

    public static FloatLifecycle createBall(Activity activity, int marginX, int marginY) {
        VCenterLog.logInfo("悬浮球开启状态： " + VAppUtils.isFloatBallEnabled());
        // The flag is read again on each call, so a ball that was created while disabled stays a
        // no-op.
        if (VAppUtils.isFloatBallEnabled()) {
            return createBallInner(activity, marginX, marginY);
        } else {
            return new EmptyFloatBall();
        }
    }

    public static void tryShowAdVolumeInRewardVideoScene(Context context, LGAdVolumeRewardCallBack callBack) {
        VCenterLog.logInfo("悬浮球开启状态： " + VAppUtils.isFloatBallEnabled() + ",cp调用悬浮球进入激励视频广告模式");
        if (VAppUtils.isFloatBallEnabled()) {
            adVolumeProxy.tryShowAdVolume(context, callBack);
        }

    }

    public static void exitAdVolumeMode() {
        VCenterLog.logInfo("悬浮球开启状态： " + VAppUtils.isFloatBallEnabled() + ",cp调用悬浮球退出激励视频广告模式");
        if (VAppUtils.isFloatBallEnabled()) {
            adVolumeProxy.exitAdMode();
        }
    }

}
