/*
 * Base countdown for anti-addiction checks, run on a main-thread Handler. startCountdown sets a
 * seconds budget and posts checkTask every intervalMs; each tick decrements until the budget is
 * spent while the app is in the foreground, then calls the subclass's onTimeUp, logs the time-up
 * event and clears all pending handler messages. Foreground state is read at construction and kept
 * current by a listener.
 */
package com.ss.union.game.sdk.core.addiction.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.core.addiction.event.AntiAddictionEvents;

import app.common.util.ProcessUtils;
import app.common.util.ScreenOrientationUtils;
import app.common.util.log.Logger;

public abstract class AntiAddictionTimer {
  private static final String TAG = "AntiAddiction";
  private int remainingSeconds;
  private int intervalMs = 1000;

  // 每隔一个间隔倒数一次，只有在前台且倒计时结束时才触发
  private Runnable checkTask = new Runnable() {
    @Override
    public void run() {
      // In the background the counter keeps dropping below zero, so time-up fires on the first
      // foreground tick. Starting at 2 in the foreground, ticks go 2→1→0 and the third tick fires,
      // about 3 seconds in.
      if (isForeground && remainingSeconds <= 0) {
        onTimeUp();
        AntiAddictionEvents.trackInformCp();
        stopCountdown();
      } else {
        remainingSeconds--;
        handler.postDelayed(this, intervalMs);
      }
    }
  };

  private Handler handler = new Handler(Looper.getMainLooper());

  private boolean isForeground;

  public AntiAddictionTimer() {
    isForeground = ProcessUtils.isAppForeground();
    ScreenOrientationUtils.addForegroundListener(new ScreenOrientationUtils.ForegroundListener() {
      @Override
      public void onForeground(Activity activity) {
        isForeground = true;
      }

      @Override
      public void onBackground() {
        isForeground = false;
      }
    });
  }

  protected abstract void onTimeUp();

  private void removeCheck() {
    handler.removeCallbacks(checkTask);
  }

  public void stopCountdown() {
    // Passing null clears every pending message on this handler, including runnables posted
    // through the private postDelayed helper.
    handler.removeCallbacksAndMessages(null);
    Logger.debug(TAG, "stopAllAntiAddictionCountdown " + getClass().getSimpleName());
  }

  protected void startCountdown(int time) {
    Logger.debug(TAG, "startAntiAddiction time = " + time);
    remainingSeconds = time;
    // Removing the pending task first keeps a restart from running two tick chains that would
    // count down twice as fast.
    removeCheck();
    handler.postDelayed(checkTask, intervalMs);
  }

  private void postDelayed(Runnable runnable, long timeMillis) {
    if (runnable == null) {
      return;
    }
    // A zero or negative delay posts the runnable for immediate execution instead of delaying it.
    if (timeMillis <= 0L) {
      handler.post(runnable);
    } else {
      handler.postDelayed(runnable, timeMillis);
    }
  }

  public abstract void start();
}
