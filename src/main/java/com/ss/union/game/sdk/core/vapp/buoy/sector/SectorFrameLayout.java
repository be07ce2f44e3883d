/*
 * Arranges the children of a RelativeLayout in a fan around one main view and animates them in and
 * out. Every child except the one passed to setMainView is moved through translation, alpha and
 * visibility; the main view itself is never animated. toggle chooses expand or collapse from the
 * expanded flag, which changes only when an animation ends or collapseImmediately runs. The
 * optional SectorStateListener hears about finished animations. setDirectionRight picks the fixed
 * angles for the first two children, so it takes effect on the next animation.
 */
package com.ss.union.game.sdk.core.vapp.buoy.sector;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形帧布局
 */
public class SectorFrameLayout extends RelativeLayout {
    private boolean expanded = false;
    private boolean directionRight = true;
    private SectorStateListener stateListener;


    /**
     * 展开/收缩动画结束回调
     */
    public interface SectorStateListener {
        void onExpanded();

        void onCollapsed();
    }


    /**
     * 扇形主按钮
     **/
    private View mainView;

    public SectorFrameLayout(@NonNull Context context) {
        super(context);
    }

    private int dpToPx(int value) {
        return DisplayUtils.dp2px(value);
    }


    /**
     * Builds a fresh list in child order on each call; if setMainView was never called, mainView
     * is null and every child is included.
     */
    private List<View> getCollapseViews() {
        List<View> collapseViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mainView) {
                collapseViews.add(getChildAt(i));
            }
        }
        return collapseViews;
    }


    /**
     * Hides the children at once with no animation and does not notify the state listener.
     */
    public void collapseImmediately() {
        expanded = false;
        setViewsVisibility(getCollapseViews(), GONE);
    }

    public void setDirectionRight(boolean right) {
        this.directionRight = right;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }


    public SectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void toggle(){

        // Both directions use a fixed distance of 50 dp between the main view and each child.
        if (expanded){
            animateCollapse(50);
        }else {
            animateExpand(50);
        }
    }

    /**
     * 设置界面显示
     */
    private void setViewsVisibility(List<View> collapseViews, int visibility) {
        for (View v : collapseViews) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Angles are in degrees; the integer division SECTOR_ANGLE / 4 gives 20, so children from the
     * third onward sit at odd multiples of 20 degrees.
     */
    private static final int SECTOR_ANGLE = 80;    //角度度数调整。
    private static final int MIN_ANGLE = 104;    //最小角度
    private static final int MAX_ANGLE = 181;    //最大角度
    private static final int DEFAULT_LAYER = 1;    //层数系数

    /**
     * 执行收缩
     *
     * @param distance dp单位，该值表示中心按钮到子按钮的距离。
     */
    public void animateCollapse(int distance) {
        final List<View> collapseViews = getCollapseViews();

        //收缩每个子按钮内容。
        for (int j = 0; j < collapseViews.size(); j++) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The default angle for child j is (2j+1)*20 degrees; for example, j = 2 gives 100
            // degrees, where cos is about -0.17 and sin about 0.98, so the direction is about
            // (0.17, -0.98), mostly upward since screen y grows downward.
            double angle = (j * 2 + 1) * ((SECTOR_ANGLE / 4) * (Math.PI / 180));
            double translationx = -Math.cos(angle);
            double translationy = -Math.sin(angle);
            // The first two children override the default. Facing right, j = 0 uses 1 degree,
            // about (-1.00, -0.02), nearly straight left, and j = 1 uses 80 degrees, about (-0.17,
            // -0.98). Facing left, j = 0 uses 181 degrees, about (1.00, 0.02), and j = 1 uses 104
            // degrees, about (0.24, -0.97).
            if (directionRight) {
                if (j == 0) {
                    translationx = -Math.cos((MAX_ANGLE - 180) * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin((MAX_ANGLE - 180) * (Math.PI / 180) * DEFAULT_LAYER);
                } else if (j == 1) {
                    translationx = -Math.cos(SECTOR_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin(SECTOR_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                }
            } else {
                if (j == 0) {
                    translationx = -Math.cos(MAX_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin(MAX_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                } else if (j == 1) {
                    translationx = -Math.cos(MIN_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin(MIN_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                }
            }

            // Scales the unit direction by the distance in pixels; at 50 dp the j = 2 child ends
            // about 0.98 times dpToPx(50) above the main view.
            translationx = translationx * dpToPx(distance);
            translationy = translationy * dpToPx(distance);
            // Collapse moves each child from its full offset back to a quarter of it while fading
            // out; the set's 200 ms duration overrides each animator's own.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(collapseViews.get(j), "translationX", (float) translationx, (float) (translationx * 0.25)),
                    ObjectAnimator.ofFloat(collapseViews.get(j), "translationY", (float) translationy, (float) (translationy * 0.25)),
                    ObjectAnimator.ofFloat(collapseViews.get(j), "alpha", 1.0f, 0f).setDuration(200)
            );
            animatorSet.setDuration(200);
            animatorSet.start();
            // Each child's set has its own listener, so with n children this end handler runs n
            // times, each time hiding the whole list and calling onCollapsed.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewsVisibility(collapseViews, GONE);
                    expanded = false;
                    if (stateListener != null) {
                        stateListener.onCollapsed();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * 执行展开
     *
     * @param distance dp单位，该值表示中心按钮到子按钮的距离。
     */
    public void animateExpand(int distance) {
        final List<View> collapseViews = getCollapseViews();
        // Children must be made visible before their animators start, because GONE views are not
        // drawn and the expand would not be seen.
        setViewsVisibility(collapseViews, VISIBLE);

        /** 展开子按钮逻辑*/
        for (int j = 0; j < collapseViews.size(); j++) {
            AnimatorSet animatorSet = new AnimatorSet();
            double angle = (j * 2 + 1) * ((SECTOR_ANGLE / 4) * (Math.PI / 180));
            double translationx = -Math.cos(angle);
            double translationy = -Math.sin(angle);
            if (directionRight) {
                if (j == 0) {
                    translationx = -Math.cos((MAX_ANGLE - 180) * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin((MAX_ANGLE - 180) * (Math.PI / 180) * DEFAULT_LAYER);
                } else if (j == 1) {
                    translationx = -Math.cos(SECTOR_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin(SECTOR_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                }
            } else {
                if (j == 0) {
                    translationx = -Math.cos(MAX_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin(MAX_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                } else if (j == 1) {
                    translationx = -Math.cos(MIN_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                    translationy = -Math.sin(MIN_ANGLE * (Math.PI / 180) * DEFAULT_LAYER);
                }
            }

            translationx = translationx * dpToPx(distance);
            translationy = translationy * dpToPx(distance);

            // Mirror of the collapse: each child goes from a quarter of its offset out to the full
            // offset while fading in, so it seems to grow out from near the main view.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(collapseViews.get(j), "translationX", (float) (translationx * 0.25), (float) (translationx)),
                    ObjectAnimator.ofFloat(collapseViews.get(j), "translationY", (float) (translationy * 0.25), (float) (translationy)),
                    ObjectAnimator.ofFloat(collapseViews.get(j), "alpha", 0f, 1.0f).setDuration(300)
            );

            animatorSet.setInterpolator(new DecelerateInterpolator());
            // Runs for 300 ms after a 20 ms delay, decelerating so the children slow down as they
            // reach their positions.
            animatorSet.setDuration(300).setStartDelay(20);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Like the collapse handler, this runs once per child and so calls onExpanded
                    // once for each child.
                    expanded = true;
                    if (stateListener != null) {
                        stateListener.onExpanded();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public void setStateListener(SectorStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
