/*
 * Callbacks a float view forwards to a helper on touch down, move and release.
 */
package com.ss.union.game.sdk.core.vapp.floatball;

import com.ss.union.game.sdk.common.ui.floatview.FloatView;

interface FloatBallListener<T extends FloatView> {
    void onMove(T upperView);
    void onUp(T upperView);
    void onDown(T upperView);
}
