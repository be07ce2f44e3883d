/*
 * Card shown when the network is unavailable. It inflates its own layout and lets a caller attach
 * a click handler to its retry button. It shows a network-error toast each time it becomes
 * visible, except the first time.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.ResourceUtils;
import app.common.util.ToastManager;

@Keep
public class NoNetWorkCard extends CardView {
    /**
     * Never changed in this class, so in practice only isFirstToast gates the toast below.
     */
    private boolean showToast = true;
    private boolean isFirstToast = true;
    private View mBtnRetry;

    public NoNetWorkCard(@NonNull Context context) {
        this(context, null);
    }

    public NoNetWorkCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkCard(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void toastNetworkError() {
        ToastManager.getInstance()
                .show(ResourceUtils.getString("lg_common_toast_network_error"));

    }

    @Override
    public String getLayoutName() {
        return "lg_common_no_network";
    }

    @Override
    public void initView() {
        super.initView();
        mBtnRetry = findViewById(ResourceUtils.getViewId("lg_tv_retry"));
    }

    public void listenRetryClick(View.OnClickListener onClickListener) {
        // Needs initView to have run first, because mBtnRetry is null before that. The handler is
        // wrapped by antiShake.
        this.mBtnRetry.setOnClickListener(antiShake(onClickListener));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Example: the first setVisibility(VISIBLE) only clears isFirstToast, and each later
        // VISIBLE call shows the toast. GONE or INVISIBLE never toast.
        if (visibility == VISIBLE) {
            if (showToast) {
                if (!isFirstToast) {
                    toastNetworkError();
                }
                isFirstToast = false;
            }
        }
    }

}
