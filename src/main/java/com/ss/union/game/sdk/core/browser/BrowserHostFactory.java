/*
 * Builds BrowserHost instances: the fragment variant creates a host already bound to the given
 * fragment, while the activity variant returns null.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class BrowserHostFactory {

  public static BrowserHost createFragmentHost(BaseFragment fragment) {
    BrowserHost host = new FragmentBrowserHost();
    host.bindFragment(fragment);
    return host;
  }

  public static BrowserHost createActivityHost(Activity activity) {
    return null;
  }
}
