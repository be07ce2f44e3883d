/*
 * Dark no-network panel with one retry view; the detail report screen sets its listener to recheck
 * connectivity and reload.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.common.util.ClickListenerWrapper;

public class LGDarkCommonNetWorkLayout extends BaseCommonLayout {

    private TextView retryView;

    public LGDarkCommonNetWorkLayout(Context context) {
        this(context, null);
    }

    public LGDarkCommonNetWorkLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGDarkCommonNetWorkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_dark_common_no_network";
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        retryView = findViewByName("lg_dark_common_no_network_retry");
    }

    /**
     * Wraps the listener with ClickListenerWrapper directly rather than through wrapClickListener;
     * retryView is dereferenced without a check, so this must be called only after onInitViews has
     * found the view.
     */
    public void setRetryClickListener(View.OnClickListener listener) {
        retryView.setOnClickListener(new ClickListenerWrapper(listener));
    }
}
