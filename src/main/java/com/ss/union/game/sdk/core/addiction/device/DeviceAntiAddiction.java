/*
 * Runs device-level anti-addiction for minors. start refreshes the device real-name flags, then
 * checkDeviceAntiAddiction either stops for a verified adult, offers the real-name page, or
 * fetches the remaining play time. The fetched or cached info is saved and re-read by
 * checkAntiAddictionTime: inside prohibited hours the window shows at once, otherwise
 * scheduleCheck turns the remaining minutes into a countdown. When the countdown ends, onTimeUp
 * shows the window and marks the device as triggered. The realNameRequested flag is shared across
 * these steps so the real-name page is offered at most once per instance.
 */
package com.ss.union.game.sdk.core.addiction.device;

import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.addiction.timer.AntiAddictionTimer;
import com.ss.union.game.sdk.core.antiAddiction.storage.AntiAddictionStorage;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.event.RealNameEventTracker;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.common.util.log.Logger;

import org.json.JSONObject;

public class DeviceAntiAddiction extends AntiAddictionTimer {
  private static final String TAG = "AntiAddictionDevice";

  /**
   * Set once the real-name page has been shown from either checkDeviceAntiAddiction or
   * scheduleCheck and never reset, so a later zero-time check goes straight to the anti-addiction
   * window.
   */
  private boolean realNameRequested = false;

  /**
   * 获取防沉迷时间
   */
  private void fetchRemainingTime() {
    Logger.debug(TAG, "updateAntiAddictionTime start");
    // Both callbacks save the device info and then call checkAntiAddictionTime, so the decision
    // reads the stored cache rather than the reply itself.
    HttpClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
        .addParam("type", "DEVICE")
        .addParam("app_id", AppIdManager.lgAppID()).setJsonListener(new RequestListener<JSONObject, PostRequest>() {
      @Override
      public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
        super.onFailure(request, result);
        Logger.debug(TAG,
            "updateAntiAddictionTime error code = " + result.getErrorCode() + " msg = "
                + result.getMessage());
        // On failure the cached info is reused, with only its update time (current seconds) and
        // user id (device id) refreshed, so the last known remaining time still drives the check.
        AntiAddictionInfo info = AntiAddictionStorage.DeviceCache.loadInfo();
        info.updateTime = System.currentTimeMillis() / 1000L;
        info.userId = AppLogManager.getInstance().getDid();
        AntiAddictionStorage.DeviceCache.saveInfo(info);
        checkAntiAddictionTime();
      }

      @Override
      public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
        super.onSuccess(request, result);
        AntiAddictionInfo info = new AntiAddictionInfo();
        // The server time of the reply (seconds) is the info's update time, which keys the day of
        // the trigger flag.
        info.update(result.data, result.timestamp, AppLogManager.getInstance().getDid());
        AntiAddictionStorage.DeviceCache.saveInfo(info);
        Logger.debug(TAG,
            "updateAntiAddictionTime success remainingTime = " + info.remainingGameTime);
        checkAntiAddictionTime();
      }
    });
  }

  private void checkAntiAddictionTime() {
    Logger.debug(TAG, "checkAntiAddictionTime");
    // Inside the minors' prohibited hours the window shows at once and no countdown is started.
    if (AntiAddictionStorage.DeviceCache.loadInfo().isProhibitionTimeForMinors) {
      Logger.debug(TAG, "isInMinorLimit = true, show AntiAddictionFragment");
      AntiAddictionFragment.show();
    } else {
      scheduleCheck();
    }
  }

  /**
   * 根据剩余时间开始倒计时，时间已用完时弹出防沉迷或实名界面
   */

  private void scheduleCheck() {
    // A verified adult needs no countdown; a verified minor with no time left goes straight to the
    // window without a real-name prompt.
    if (RealNameStorage.DeviceFlags.isDeviceVerified()) {
      if (RealNameStorage.DeviceFlags.isDeviceAdult()) {
        return;
      }
      // The cache holds minutes, so 3 minutes becomes 180 seconds for the timer.
      int remainingTime = AntiAddictionStorage.DeviceCache.getRemainTime() * 60;
      if (remainingTime == 0) {
        showAntiAddictionWindow();
      } else {
        startCountdown(remainingTime);
      }
    } else {
      int remainingTime = AntiAddictionStorage.DeviceCache.getRemainTime() * 60;
      if (remainingTime == 0) {
        // A zero budget first offers the real-name page once, and falls back to the window on any
        // later pass.
        if (realNameRequested) {
          showAntiAddictionWindow();
        } else {
          realNameRequested = true;
          RealNameFragment.show(RealNameFragment.SCENE_105, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
              // The callback arguments are ignored and the branch is chosen again from the stored
              // flags; since realNameRequested is now true, a still-unverified device with zero
              // time gets the window.
              scheduleCheck();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
              showAntiAddictionWindow();
            }
          });
        }
      } else {
        startCountdown(remainingTime);
      }
    }
  }

  private void showAntiAddictionWindow() {
    AntiAddictionFragment.show();
  }

  /**
   * 刷新设备实名校验信息
   */
  private void refreshDeviceRealName() {
    // Both outcomes continue into checkDeviceAntiAddiction; on failure the previously stored flags
    // are used unchanged.
    RealNameManager.getInstance().checkDeviceRealName(new LGRealNameCallback() {
      @Override
      public void onSuccess(boolean isRealNameValid, boolean isAdult) {
        Logger.debug(TAG, "updateDeviceAntiAddiction success , isRealNameValid = " + isRealNameValid
            + " , isAdult = " + isAdult);
        RealNameStorage.DeviceFlags.setDeviceVerified(isRealNameValid);
        RealNameStorage.DeviceFlags.setDeviceAdult(isAdult);
        RealNameEventTracker.reportDeviceAdult(isAdult);
        checkDeviceAntiAddiction();
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
        Logger.debug(TAG,
            "updateDeviceAntiAddiction error , errNo = " + errorCode + " , errMsg = " + errorMsg);
        checkDeviceAntiAddiction();
      }
    });
  }

  /**
   * 获取防沉迷信息
   */
  private void checkDeviceAntiAddiction() {
    Logger.debug(TAG, "checkDeviceAntiAddiction start");
    boolean isVerified = RealNameStorage.DeviceFlags.isDeviceVerified();
    boolean isAdult = RealNameStorage.DeviceFlags.isDeviceAdult();
    if (isVerified && isAdult) {
      Logger.debug(TAG, "checkDeviceAntiAddiction user is adult");
      return;
    }

    // Auto-showing the real-name page needs an unverified device, the game option enabled, and no
    // earlier prompt from this instance.
    if (!isVerified && GameOptionStore.OptionApplier.AntiAddictionStore.DeviceRealNameStore.autoShow()
        && !realNameRequested) {
      Logger.debug(TAG, "checkDeviceAntiAddiction show real name auto");
      realNameRequested = true;
      RealNameFragment.show(RealNameFragment.SCENE_100, new LGRealNameCallback() {
        @Override
        public void onSuccess(boolean isRealNameValid, boolean isAdult) {
          Logger.debug(TAG,
              "checkDeviceAntiAddiction show real name auto success isRealNameValid = "
                  + isRealNameValid + " , isAdult = " + isAdult);
          // A valid adult result ends the flow with no time fetch; any other result continues to
          // the server fetch.
          if (!isRealNameValid || !isAdult) {
            fetchRemainingTime();
          }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
          fetchRemainingTime();
        }
      });
    } else {
      fetchRemainingTime();
    }
  }


  @Override
  protected void onTimeUp() {
    // A verified adult is exempt even if a countdown was already running.
    if (RealNameStorage.DeviceFlags.isDeviceVerified() && RealNameStorage.DeviceFlags.isDeviceAdult()) {
      return;
    }
    AntiAddictionFragment.show();
    // The trigger is recorded after the window is shown, against the day keyed by the stored
    // info's update time.
    AntiAddictionStorage.DeviceCache.markTriggered();
  }

  @Override
  public void start() {
    Logger.debug(TAG, "antiAddictionStart");
    refreshDeviceRealName();
  }
}
