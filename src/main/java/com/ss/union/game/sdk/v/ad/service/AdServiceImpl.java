/*
 * Entry point for rewarded ads. showAd validates the request, wraps the caller's listener so that
 * outcomes delivered through the wrapper also record an unlock event, and hands the request to
 * ChapterAd through requestHostShowAd. The host's result returns through AdPlayCallback and
 * AdPlayResultRunnable, which may open a replay dialog or an init-failure dialog. Those dialogs
 * call back into requestHostShowAd, showInitFailTips or initSdk with the same arguments and the
 * same wrapped listener. One lazily created instance holds the timestamp used for throttling.
 */
package com.ss.union.game.sdk.v.ad.service;

import android.content.Context;
import android.text.TextUtils;

import com.playgame.buyoutsdk.ui.RemindActivity;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.ad.constants.AdCategories;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;
import com.ss.union.game.sdk.v.ad.fragment.AdInitFailTipsFragment;
import com.ss.union.game.sdk.v.ad.fragment.AdReplayTipsFragment;
import com.ss.union.game.sdk.v.ad.log.AdLogger;
import com.ss.union.game.sdk.v.ad.log.AdSupportChecker;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.core.updateVTips.fragment.VAppNotSupportTipsFragment;

import app.common.util.AppContext;
import app.common.util.ScreenOrientationUtils;
import app.common.util.ThreadUtils;

import buyout.chapterad.ChapterAd;
import buyout.chapterad.InitCallback;
import buyout.chapterad.RewardInfo;

public class AdServiceImpl implements IVGameAdService {

  /**
   * Time of the last request that passed the throttle, in currentTimeMillis; the initial zero lets
   * the first call pass.
   */
  private long lastRequestTime = 0;

  private static final int REQUEST_INTERVAL_MS = 1000;

  @Override
  public void showAd(final int type, final String name, final int amount, final int adStyle,
      final String rewardTip, final IAdListener listener) {
    AdLogger.log(
        "Start Show Ad type = " + type + " name = " + name + " amount = " + amount + ""
            + " adStyle = " + adStyle + " rewardTip = " + rewardTip);
    // A null listener ends the call after logging only, with no event reported and nothing thrown.
    if (listener == null) {
      AdLogger.log("listener cannot be null");
      return;
    }
    //返回给用户的监听
    IAdListener resultListener = new IAdListener() {
      @Override
      public void onSuccess(int type, String name, int amount, int adStyle, String rewardTip) {
        AdEventReporter.reportUnlock(AdCategories.CATEGORY_NAMES.get(type), name, amount, adStyle, rewardTip, true, "");
        AdLogger.log(
            "ShowAd result success type = " + type + " name = " + name + " amount = " + amount + ""
                + " adStyle = " + adStyle + " rewardTip = " + rewardTip);
        listener.onSuccess(type, name, amount, adStyle, rewardTip);
      }

      @Override
      public void onError(int code, String msg) {
        // The failure event uses the request arguments captured from showAd, while onSuccess
        // records whatever values it is handed; both then forward to the caller's listener
        // unchanged.
        AdEventReporter.reportUnlock(AdCategories.CATEGORY_NAMES.get(type), name, amount, adStyle, rewardTip, false, code + "_" + msg);
        AdLogger.log("ShowAd result fail code = " + code + " msg = " + msg);
        listener.onError(code, msg);
      }
    };
    // The throttle runs before every other check, and a passing check stamps the time. A call that
    // is then rejected for a bad type or amount still starts a new 1000 ms window.
    if (isRequestTooFrequent()) {
      resultListener.onError(162701102, "两次请求间隔不能少于1000ms");
      return;
    }
    if (!VGameCore.isSdkInitSuccess()) {
      resultListener.onError(162701100, "SDK还未初始化完成");
      return;
    }
    // Bad type, empty name and non-positive amount all share code 162701101 and differ only in the
    // message.
    if (AdCategories.CATEGORY_NAMES.get(type, null) == null) {
      resultListener.onError(162701101, "奖励类型不合法 type = " + type);
      return;
    }
    if (TextUtils.isEmpty(name)) {
      resultListener.onError(162701101, "奖励名称不能为空");
      return;
    }
    if (amount <= 0) {
      resultListener.onError(162701101, "奖励数量需要大于0");
      return;
    }
    // These two paths report the failure event directly and then tell the caller's listener, so
    // the event is not reported twice.
    if (!DanJuanUtils.isRunningDanJuanVirtual()) {
      AdLogger.log("app not running in virtual");
      AdEventReporter.reportUnlock(AdCategories.CATEGORY_NAMES.get(type), name, amount, adStyle, rewardTip, false, "162701103_game not run in vapp");
      RemindActivity.start(AppContext.getContext());
      listener.onError(162701103, "game not run in vapp");
      return ;
    }
    //检查虚拟机是否需要更新
    if (!AdSupportChecker.isSupportAd()) {
      AdLogger.log("v app not support ad，user need to update v app");
      AdEventReporter.reportUnlock(AdCategories.CATEGORY_NAMES.get(type), name, amount, adStyle, rewardTip, false, "162701104_vapp not support ad");
      VAppNotSupportTipsFragment.show();
      listener.onError(162701104, "vapp not support ad");
      return;
    }
    requestHostShowAd(type, name, amount, adStyle, rewardTip, resultListener);
  }

  private AdServiceImpl() {
  }

  /**
   * The holder class is loaded on the first getInstance call, so the instance is created lazily
   * and only once under the JVM's class-initialisation locking.
   */
  private static class SingletonHolder {
    private static final AdServiceImpl INSTANCE = new AdServiceImpl();
  }

  public static AdServiceImpl getInstance() {
    return SingletonHolder.INSTANCE;
  }


  /**
   * 向宿主发起广告请求
   *
   * @param type     奖励品类
   * @param name     该奖励品类类的一级子品类
   * @param amount   奖励数量
   * @param adStyle  广告展示形式
   * @param callback 回调
   */
  final void requestHostShowAd(int type, String name,
                               int amount, int adStyle, String rewardTip, IAdListener callback) {
    // Retries from both dialogs call this directly, so they skip the throttle and the validation
    // in showAd. The current activity is taken at call time. A fresh AdPlayCallback copies every
    // argument, so a later dialog can repeat the same request.
    AdLogger.log("Start request host app show ad");
    RewardInfo request =
            new RewardInfo(type, name, amount, adStyle, rewardTip);
    //发起播放广告的请求
    ChapterAd.showRewardAd(ScreenOrientationUtils.getCurrentActivity(), request, new AdPlayCallback(this, callback, type, name, amount, adStyle, rewardTip));
  }

  /**
   * 检查请求的频率
   */
  private boolean isRequestTooFrequent() {
    // Example: with lastRequestTime 5000, a call at 5600 gives 600 < 1000 and is rejected without
    // touching the stamp. A call at 6000 gives 1000, passes and moves the stamp to about 6000.
    if (System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
      return true;
    }
    lastRequestTime = System.currentTimeMillis();
    return false;
  }


  /**
   * 展示重新播放广告的提示弹窗
   */
  final void showReplayTips(final int type, final String name, final int amount,
                            final int adStyle, final String rewardTip, final IAdListener callback,
                            final int errorCode, final String errorMsg) {
    AdLogger.log("start showReplayAdTips");
    // onNextAd repeats the request with the same wrapped listener, so only the final outcome
    // records an unlock event. onGiveUp reports the original error code and message.
    new DialogBuilder(AdReplayTipsFragment
        .newInstance(new AdReplayTipsFragment.ReplayCallback() {
          @Override
          public void onNextAd() {
            requestHostShowAd(type, name, amount, adStyle, rewardTip, callback);
          }

          @Override
          public void onGiveUp() {
            if (callback != null) {
              callback.onError(errorCode, errorMsg);
            }
          }
        })).show();

  }

  /**
   * 显示初始化失败，展示弹窗 相应后执行业务回调
   *
   * @param errorCode 错误码
   * @param errorMsg  错误信息
   */
  final void showInitFailTips(final int type, final String name, final int amount,
                              final int adStyle, final String rewardTip, final IAdListener callback,
                              final int errorCode, final String errorMsg) {
    AdLogger.log("start showAdTipsNeedInit");
    // InitFailCallbackImpl keeps every argument, so its retry can re-initialise the SDK and repeat
    // the request, or its close can report this error.
    new DialogBuilder(
        AdInitFailTipsFragment.newInstance(new InitFailCallbackImpl(this, type, name, amount, adStyle, rewardTip,
            callback, errorCode, errorMsg))).show();
  }

  /**
   * The host's init result is re-posted through ThreadUtils before it reaches the callback. A null
   * callback is allowed, and the result is then only logged.
   */
  public void initSdk(Context context, final InitCallback callback) {
    ChapterAd.init(context, new InitCallback() {
      @Override
      public void onInitResult(final int code, final String msg) {
        AdLogger.log("init result code = " + code + " msg = " + msg);
        ThreadUtils.post(new Runnable() {
          @Override
          public void run() {
            if (callback != null) {
              callback.onInitResult(code, msg);
            }
          }
        });
      }
    });
  }


}
