/*
 * Supplies the default JsHandler, a new VBindJsHandler on each call.
 */
package com.ss.union.game.sdk.core.browser;

public class JsHandlerFactory {

  public static JsHandler createDefaultHandler() {
    return new VBindJsHandler();
  }
}
