/*
 * Private static helpers that give an empty parameter map and fixed platform and version strings.
 */
package com.ss.union.game.sdk.common.platform;

import java.util.HashMap;
import java.util.Map;

public class SdkBaseParams {

  private static Map<String, String> param() {
    return new HashMap<>();
  }

  private static String platform() {
    return "V_SDK";
  }

  private static String version() {
    return "1300";
  }
}
