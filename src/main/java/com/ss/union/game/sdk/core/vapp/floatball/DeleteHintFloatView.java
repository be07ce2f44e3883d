/*
 * Floating close target at the bottom centre of the screen, used while the ball is dragged. It
 * inflates one hint view into the FloatView frame and ignores touches, so drags pass through to
 * the ball. It keeps no saved position. It swaps its background between a highlighted and a normal
 * drawable as the caller reports whether the ball is over it.
 */
package com.ss.union.game.sdk.core.vapp.floatball;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.ui.floatview.FloatPosition;
import com.ss.union.game.sdk.common.ui.floatview.FloatView;

import app.common.util.ResourceUtils;

/**
 * 拖动悬浮球时屏幕底部的关闭区域，松手在其上则关闭悬浮球
 */
public class DeleteHintFloatView extends FloatView {

    private View hintView;

    @Override
    protected void initView() {
        hintView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayout("lg_v_floatball_delete_hint"), frameLayout, false);
        frameLayout.addView(hintView);
    }

    /**
     * 位置不保存
     */
    @Nullable
    @Override
    protected FloatPosition createPosition() {
        return null;
    }

    /**
     * 底部居中，不接收触摸
     */
    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Centres the view from the measured frame width, so the frame must be measured before
        // this runs; for example, screen 1080 and frame 200 give x = 440.
        layoutParams.x = (screenWidth - frameLayout.getMeasuredWidth()) / 2;
        // Places the bottom edge six margins above the bottom of the screen.
        layoutParams.y = screenHeight - frameLayout.getMeasuredHeight() - dp(MARGIN_DP * 6);
    }

    /**
     * 悬浮球在关闭区域上：高亮
     */
    public void applyOpenStyle() {
        hintView.setBackgroundResource(ResourceUtils.getDrawableId("lg_v_float_ball_delete_highlight"));
    }

    /**
     * Puts the normal background back when the ball is no longer over the close area.
     */
    public void applyCloseStyle() {
        hintView.setBackgroundResource(ResourceUtils.getDrawableId("lg_v_float_ball_delete_normal"));
    }
}
