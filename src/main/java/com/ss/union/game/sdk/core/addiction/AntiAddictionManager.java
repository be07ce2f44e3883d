/*
 * Lazily creates one shared manager with double-checked locking on a volatile field, and starts
 * the device anti-addiction flow only when the login config reports no-user login.
 */
package com.ss.union.game.sdk.core.addiction;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.addiction.device.DeviceAntiAddiction;

public class AntiAddictionManager {
  private static volatile AntiAddictionManager instance;

  private AntiAddictionManager() {}

  public static AntiAddictionManager getInstance() {
    if (instance == null) {
      synchronized (AntiAddictionManager.class) {
        if (instance == null) {
          instance = new AntiAddictionManager();
        }
      }
    }
    return instance;
  }

  private DeviceAntiAddiction deviceAntiAddiction = new DeviceAntiAddiction();

  /**
   * Does nothing outside no-user login; otherwise it calls start on the same device instance,
   * which begins with a device real-name refresh.
   */
  public void checkNoUserLogin() {
    if (ConfigManager.LoginConfig.isNoUserLogin()) {
      deviceAntiAddiction.start();
    }
  }
}
