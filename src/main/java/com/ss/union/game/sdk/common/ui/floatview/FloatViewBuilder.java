/*
 * Holds what FloatViewManager.createView needs to build a floating view: the activity, the
 * FloatView subclass to instantiate, plus optional arguments and margins set through chainable
 * setters.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;
import android.os.Bundle;

public class FloatViewBuilder {

    /**
     * Values for showMode, which starts at ALIGN_START.
     */
    public static final int ALIGN_START = 1;
    public static final int ALIGN_END = 2;

    public Bundle arguments;
    public Activity activity;
    public Class<? extends FloatView> viewClass;

    public int showMode = ALIGN_START;
    public int marginY;
    public int marginX;


    public FloatViewBuilder(Activity activity, Class<? extends FloatView> viewClass) {
        this.activity = activity;
        this.viewClass = viewClass;
    }

    public FloatViewBuilder setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public FloatViewBuilder setMarginY(int marginY) {
        this.marginY = marginY;
        return this;
    }

    public FloatViewBuilder setMarginX(int marginX) {
        this.marginX = marginX;
        return this;
    }

}
