/*
 * Contract for bridge handlers: attach to and detach from a BrowserHost, and receive forwarded
 * activity results.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;

public interface JsHandler {
    void onAttach(BrowserHost view);

    void onDetach(BrowserHost view);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
