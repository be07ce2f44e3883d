/*
 * Receives configuration changes that NoScrollFrameLayout forwards to each registered listener.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.res.Configuration;

public interface ConfigurationChangeListener {

    void onConfigurationChanged(Configuration configuration);
}
