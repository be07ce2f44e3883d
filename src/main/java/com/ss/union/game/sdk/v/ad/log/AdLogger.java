/*
 * Forwards ad-flow messages to the shared Logger under one fixed tag.
 */
package com.ss.union.game.sdk.v.ad.log;

import app.common.util.log.Logger;

public class AdLogger {

  public static final String logTag = "摸摸鱼广告";

  public static void log(String msg) {
    Logger.log(logTag, msg);
  }

}
