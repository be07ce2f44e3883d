/*
 * BrowserHost backed by a BaseFragment. Context lookups and activity launches are forwarded to the
 * bound fragment and return null or do nothing when none is bound, while the styling and pause
 * calls do nothing.
 */
package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class FragmentBrowserHost implements BrowserHost<BaseFragment> {
  private BaseFragment fragment;

  @Override
  public void setBackgroundColor(int color) {

  }

  @Override
  public void setSwipeEnabled(boolean swipeEnabled) {

  }

  @Override
  public void setFullScreen(boolean fullscreen) {

  }

  @Override
  public Context getContext() {
    if (fragment != null) {
      return fragment.getContext();
    }
    return null;
  }

  @Override
  public BaseFragment getFragment() {
    return fragment;
  }

  @Override
  public void bindFragment(BaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void unbindFragment(BaseFragment fragment) {
    // Clears the binding regardless of which fragment is passed.
    this.fragment = null;
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    if (fragment != null) {
      fragment.startActivityForResult(intent, requestCode);
    }
  }

  @Override
  public void close() {
    // Requires a bound fragment; unlike getContext and startActivityForResult, there is no null
    // check here.
    fragment.dismissDialog();
  }

  @Override
  public void onPause() {

  }
}
