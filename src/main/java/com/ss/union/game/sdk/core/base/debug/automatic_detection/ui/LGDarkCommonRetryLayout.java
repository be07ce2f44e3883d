/*
 * Dark error panel with one retry button; the detail report screen shows it when the report
 * request fails and reloads when the button is tapped.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.common.util.ClickListenerWrapper;

public class LGDarkCommonRetryLayout extends BaseCommonLayout {

    private ImageView retryButton;

    public LGDarkCommonRetryLayout(Context context) {
        this(context, null);
    }

    public LGDarkCommonRetryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGDarkCommonRetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_dark_common_retry_layout";
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        retryButton = findViewByName("lg_common_retry_btn");
    }

    /**
     * Dereferences retryButton without a null check, so it requires onInitViews to have run and
     * found lg_common_retry_btn.
     */
    public void setRetryBtnListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(new ClickListenerWrapper(listener));
    }
}
