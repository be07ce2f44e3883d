/*
 * Dark loading panel whose icon spins while a request runs; the detail report screen calls
 * startRotation and stopRotation as it switches views.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class LGDarkCommonLoadingLayout extends BaseCommonLayout {

    private ImageView loadingIcon;
    private TextView titleView;
    private TextView descriptionView;

    public LGDarkCommonLoadingLayout(Context context) {
        this(context, null);
    }

    public LGDarkCommonLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGDarkCommonLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_dark_common_loading_layout";
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        loadingIcon = findViewByName("lg_dark_common_loading_view");
        titleView = findViewByName("lg_dark_common_loading_tv_title");
        descriptionView = findViewByName("lg_dark_common_loading_tv_description");
    }

    /**
     * Created on the first startRotation and reused afterwards, so repeated starts drive the same
     * animator on loadingIcon.
     */
    ObjectAnimator rotateAnimator;

    public void startRotation() {
        if (rotateAnimator == null) {
            // Rotates from 0 to 359 degrees; at 600 ms per pass with linear interpolation and
            // infinite RESTART repeats, that is about 1.67 passes per second at constant speed.
            rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 359f);
        }
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void stopRotation() {
        // cancel is skipped when the animator was never created or is not running, so calling
        // stopRotation before any start does nothing.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

}
