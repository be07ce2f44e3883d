/*
 * JsHandler that reacts only to activity results carrying the deeplink request code. It reads a
 * bind token, nickname and message from the result extras, then shows the message, reports a
 * parameter error, or opens VBindAccountActivity. Attach and detach do nothing.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.vapp.VBindAccountActivity;

import app.common.util.ToastManager;
import app.common.util.log.Logger;

public class VBindJsHandler implements JsHandler {
  private static final String TAG = "JSVHandlerAdapter";

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    Logger.debug(TAG, "onActivityResult：" + requestCode + ":" + resultCode + ",data:" + data);
    if (requestCode == JSInterface.PackageConstants.DEEPLINK_REQUEST_CODE) {
      if (data == null) {
        return;
      }
      // Result code 0 takes the bind path; any other code only toasts the message if one is
      // present.
      if (resultCode == 0) {
        String token = data.getStringExtra("v_bind_token");
        String nick = data.getStringExtra("v_nick_name");
        String msg = data.getStringExtra("v_bind_msg");
        // A non-empty message takes priority: it is shown and the account screen is not opened,
        // even when a token and nickname are present.
        if (!TextUtils.isEmpty(msg)) {
          ToastManager.getInstance().showToast(msg);
        } else if (TextUtils.isEmpty(token) || TextUtils.isEmpty(nick)) {
          ToastManager.getInstance().showToast("参数错误");
          return;
        } else {
          try {
            // Exceptions from starting the activity are printed and swallowed, so the handler
            // returns normally.
            VBindAccountActivity.start(activity, token, nick, false, false);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        String msg = data.getStringExtra("v_bind_msg");
        if (!TextUtils.isEmpty(msg)) {
          ToastManager.getInstance().showToast(msg);
        }
      }
    }
  }

  @Override
  public void onAttach(BrowserHost host) {

  }

  @Override
  public void onDetach(BrowserHost host) {

  }
}
