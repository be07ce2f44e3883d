/*
 * Reusable header bar with a back icon, a title and a right text button, inflated from
 * lg_common_header_view. Its setters return this so calls can be chained. Each setter does nothing
 * when its view was not found, so a header whose child views are missing ignores the calls rather
 * than throwing.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LGCommonHeaderLayout extends BaseCommonLayout {
    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightTextButton;

    public LGCommonHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public LGCommonHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGCommonHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_common_header_view";
    }

    /**
     * Fills the child-view fields from resource names; it runs from
     * BaseCommonLayout.onFinishInflate, so every setter is a no-op before that point.
     */
    @Override
    public void onInitViews() {
        super.onInitViews();
        rootView = findViewByName("lg_common_header_view_root_view");
        backButton = findViewByName("lg_common_header_view_iv_back");
        titleView = findViewByName("lg_common_header_view_tv_title");
        rightTextButton = findViewByName("lg_common_header_view_right_text_btn");
    }

    /**
     * Setting text does not change visibility; callers pair it with setTitleVisibility, as the
     * fragments do.
     */
    public LGCommonHeaderLayout setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }


    public LGCommonHeaderLayout setRightText(String rightText) {
        if (rightTextButton != null) {
            rightTextButton.setText(rightText);
        }
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public LGCommonHeaderLayout setRightVisibility(int visibility) {
        if (rightTextButton != null) {
            rightTextButton.setVisibility(visibility);
        }
        return this;
    }

    public LGCommonHeaderLayout setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
        return this;
    }

    public LGCommonHeaderLayout setBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            // Listeners are wrapped in ClickListenerWrapper, as all clickable views in these
            // layouts are.
            backButton.setOnClickListener(wrapClickListener(listener));
        }
        return this;
    }

    /**
     * Same null rule and wrapping as setBackClickListener; the report screen uses it to open the
     * parameter list.
     */
    public LGCommonHeaderLayout setRightClickListener(OnClickListener rightButtonListener) {
        if (rightTextButton != null) {
            rightTextButton.setOnClickListener(wrapClickListener(rightButtonListener));
        }
        return this;
    }
}
