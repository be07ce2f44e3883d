/*
 * Connects a WebView to a list of JsHandler objects. The builder collects handlers plus a fragment
 * or activity and turns the latter into a BrowserHost. injectJsInterface then attaches each
 * handler to that host before registering a JSInterface in the page under the name game_js_obj.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.util.log.Logger;

public class JsBridge {
  private WebView webView;
  private BrowserHost host;
  private List<JsHandler> handlers;

  private JsBridge(WebView webView, BrowserHost host, List<JsHandler> handlers) {
    this.webView = webView;
    this.host = host;
    this.handlers = handlers;
  }

  /**
   * 注入JS回调接口
   */
  public JSInterface injectJsInterface() {
    // With no WebView, no handler is attached and null is returned.
    if (webView == null) {
      Logger.error("初始化JSInit失败，webView == null");
      return null;
    }
    // Handlers are attached in insertion order before the interface is exposed to page scripts.
    for (JsHandler handler : handlers) {
      handler.onAttach(host);
    }
    JSInterface jsi = new JSInterface(host, handlers);
    webView.addJavascriptInterface(jsi, "game_js_obj");
    return jsi;
  }

  public static class JsBridgeBuilder {
    private WebView webView;
    private List<JsHandler> handlers = new ArrayList<>();
    private BaseFragment fragment;
    private Activity activity;

    public JsBridgeBuilder(@NonNull WebView webView) {
      this.webView = webView;
      init();
    }

    private void init() {

    }

    public JsBridgeBuilder setFragment(BaseFragment fragment) {
      this.fragment = fragment;
      return this;
    }

    public JsBridge build() {
      // At least one host source is required before build.
      if (fragment == null && activity == null) {
        throw new RuntimeException("JSInit失败,必须要有view");
      }
      BrowserHost host = null;
      if (fragment != null) {
        host = BrowserHostFactory.createFragmentHost(fragment);
      }
      // When both are set, the activity host replaces the fragment host, and the activity factory
      // returns null, so host ends up null.
      if (activity != null) {
        host = BrowserHostFactory.createActivityHost(activity);
      }
      return new JsBridge(webView, host, handlers);
    }

    public JsBridgeBuilder setActivity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public JsBridgeBuilder addDefaultHandler() {
      this.handlers.add(JsHandlerFactory.createDefaultHandler());
      return this;
    }

    public JsBridgeBuilder addHandler(JsHandler jsHandler) {
      // Null handlers are skipped, so the list holds only real handlers.
      if (jsHandler != null) {
        this.handlers.add(jsHandler);
      }
      return this;
    }
  }
}
