/*
 * Abstraction over whatever hosts a browser page, generic in the fragment type it binds, covering
 * context, styling, closing, pausing and result-returning activity launches.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.ColorInt;

public interface BrowserHost<T> {
  void setBackgroundColor(@ColorInt int color);

  void setSwipeEnabled(boolean swipeEnabled);

  void setFullScreen(boolean fullscreen);

  Context getContext();

  void close();

  void onPause();

  T getFragment();

  void bindFragment(T fragment);

  void unbindFragment(T fragment);

  void startActivityForResult(Intent intent, int requestCode);
}
