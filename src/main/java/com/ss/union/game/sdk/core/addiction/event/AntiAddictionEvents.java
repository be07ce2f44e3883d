package com.ss.union.game.sdk.core.addiction.event;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends three fixed anti-addiction analytics events (window shown, confirm clicked, and time-up
 * notice) through PageStater.V1.onEvent.
 */
public class AntiAddictionEvents {
  private static final String WINDOW_SHOW = "window_show";
  private static final String WINDOW_CLOSE_OR_NOT = "window_close_or_not";
  private static final String CLICK_BUTTON = "click_button";

  private static final String ANTI_ADDICTION_WINDOW = "anti_addiction_window";
  private static final String CLICK_CONFIRM_ANTI_ADDICTION_WINDOW =
      "click_confirm_anti_addiction_window";
  private static final String INFORM_CP_ANTI_ADDICTION = "inform_cp_anti_addiction";
  private static final String INFORM_TIME_UP = "inform_time_up";
  private static final String INFORM_CP = "inform_cp";

  private static Map<Integer, Integer> codeMap = new HashMap<>();

  static {
    codeMap.put(201, 1);
  }

  public static void trackWindowShow() {
    trackEvent(WINDOW_SHOW, ANTI_ADDICTION_WINDOW, "", 1L);
  }

  public static void trackConfirmClick() {
    trackEvent(CLICK_BUTTON, CLICK_CONFIRM_ANTI_ADDICTION_WINDOW, "", 1L);
  }

  public static void trackInformCp() {
    // Unlike the window events, the time-up notice passes INFORM_TIME_UP as the label and 0 as the
    // value.
    trackEvent(INFORM_CP, INFORM_CP_ANTI_ADDICTION, INFORM_TIME_UP, 0L);
  }

  /**
   * Arguments reach onEvent in order: category, action, label, a fixed 0, then value.
   */
  private static void trackEvent(String eventCategory, String eventAction, String eventValue,
      long value) {
    PageStater.V1.onEvent(eventCategory, eventAction, eventValue, 0, value);
  }

}
