/*
 * Base for a draggable overlay window placed over the activity. Subclass content sits in a
 * NoScrollFrameLayout added through WindowManager; TouchProxy reports drags that shift the layout
 * params, and snapping animates the window to the nearer side so half of it is hidden.
 * FloatViewManager calls initFromConfig, setup and attach in that order. The first binds the
 * activity, container and window manager; the second builds the content and the starting params;
 * the third adds the window and follows the activity's lifecycle, showing on resume, hiding on
 * pause and destroying with the activity. layoutParams is the state that drags, animations and
 * snapping all write.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import app.common.util.DisplayUtils;
import app.common.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 悬浮按钮的基类，负责处理WindowManager交互和根据手指的滑动事件移动View。
 */
public abstract class FloatView implements FloatLifecycle, TouchProxy.Listener {

    private static final int ANIM_DURATION = 100;
    public static final int MARGIN_DP = 8;

    private static final int SHOW_DELAY = 2000; // 延迟显示

    protected Activity activity;
    protected NoScrollFrameLayout frameLayout; // 盛放控件
    protected FloatViewBuilder config;
    /**
     * Runs posts on the main thread; onDown and destroy drop all pending ones, including a
     * scheduled snap.
     */
    protected Handler handler;
    protected TouchProxy touchProxy; // 处理拖动事件
    @Nullable
    protected FloatPosition position;
    /**
     * Full display size in pixels, taken in initLayoutParams; snapping uses the width to pick and
     * place the side.
     */
    protected int screenWidth, screenHeight;// 屏幕尺寸
    protected WindowManager.LayoutParams layoutParams; // the params of WindowManager

    private WindowManager windowManager;
    private Animator animator;

    private Interpolator interpolator = new DecelerateInterpolator();
    private boolean slideEnabled = true; // 是否允许滑动
    public static final int PADDING_DP = 8;// 距屏幕右边缘的留白dp

    /**
     * attach sets this after its addView attempt whether or not that succeeded; destroy removes
     * the window only when it is true.
     */
    private boolean attached = false; // 是否attach到WindowManager
    private boolean listenActivityLifecycle = true;

    /**
     * FloatViewManager calls this by reflection with no arguments, so only state that does not
     * need the activity is made here; the activity arrives in initFromConfig.
     */
    public FloatView() {
        this.layoutParams = new WindowManager.LayoutParams();
        this.handler = new Handler(Looper.getMainLooper());
        this.touchProxy = new TouchProxy(this);
    }

    /**
     * createPosition runs before bindConfig, so an override cannot read activity or config yet.
     * bindConfig must come before the container and WindowManager lookups because both use
     * activity.
     */
    protected void initFromConfig(FloatViewBuilder builder) {
        this.position = createPosition();
        bindConfig(builder);
        this.frameLayout = new NoScrollFrameLayout(activity);
        this.frameLayout.setTouchProxy(touchProxy);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void bindConfig(FloatViewBuilder builder) {
        this.config = builder;
        this.activity = builder.activity;
    }


    protected void addView() {
        try {
            windowManager.addView(frameLayout, layoutParams);
        } catch (Throwable t) {
            //ignore
        }
    }

    protected void removeView() {
        try {
            windowManager.removeViewImmediate(frameLayout);
        } catch (Throwable t) {
            try {
                windowManager.removeView(frameLayout);
            } catch (Throwable th) {
                //ignore
            }
        }
    }

    public View getView() { //返回View给外层显示
        return frameLayout;
    }

    @Override
    public void destroy() {
        try {
            handler.removeCallbacksAndMessages(null);
            if (attached) {
                removeView();
            }
            cancelAnimation();
            // Clearing activity and config lets the activity be collected; methods that read
            // activity, such as initLayoutParams or attach, cannot run after this.
            activity = null;
            config = null;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(Log.ERROR, getTag(), "destroy fail" + getTag(), e);
        }
    }

    @Override
    public void hide() {//在切换到后台时隐藏
        try {
            frameLayout.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(Log.ERROR, getTag(), "hide fail" + getTag(), e);
        }
    }

    protected abstract void initView();

    @Nullable
    protected abstract FloatPosition createPosition();

    protected void onRelease() {
    }

    protected void onInit() {
    }

    protected void onShow() {
    }

    @Override
    public void show() {//在返回游戏时显示
        try {
            frameLayout.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(Log.ERROR, getTag(), "show fail " + getTag(), e);
        }
    }

    /**
     * Needs initFromConfig to have run. When sliding is disabled, the container stops routing
     * touches to TouchProxy and children get them normally.
     */
    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
        frameLayout.setSlideEnabled(slideEnabled);
    }

    public void onMoved(int x, int y) {

    }

    protected final int dp(int dp) {
        return DisplayUtils.dp2px(dp);
    }

    /**
     * After getShowDelay ms (2000 by default), snaps the view to the nearer side; a touch before
     * then drops the post through onDown.
     */
    protected void scheduleShow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToEdge(0);
            }
        }, getShowDelay());
    }
    protected int getShowDelay() {
        return SHOW_DELAY;
    }

    protected void initLayoutParams() {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the activity window. NO_LIMITS lets the window
        // extend past the screen edge, which the half-hidden snap position needs.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        screenWidth = getScreenWidth(activity);
        screenHeight = getScreenHeight(activity);
        // Measuring with UNSPECIFIED gives the content's natural size before the window exists, so
        // the starting position can be computed.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        frameLayout.measure(measureSpec, measureSpec);
        // Starts at the right side, inset by PADDING_DP and centred on the line at one third of
        // the height. E.g. a 1080x2400 screen, a 120px view and 24px for 8dp give x = 1080-120-24
        // = 936 and y = 800-60 = 740.
        layoutParams.x = screenWidth - frameLayout.getMeasuredWidth() - DisplayUtils.dp2px(PADDING_DP);
        layoutParams.y = screenHeight / 3 - frameLayout.getMeasuredHeight() / 2;
    }

    protected void setup() {//创建View
        initView();
        initLayoutParams();
        onShow();
    }

    public static int getScreenWidth(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return activity.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getScreenHeight(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return activity.getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Each call registers a new LifecycleCallbacks on the Application; it follows only this
     * activity and unregisters itself when that activity is destroyed.
     */
    protected void attach() { // attach到WindowManager
        try {
            windowManager.addView(frameLayout, layoutParams);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(getTag(), "add  " + getTag());
        }
        this.attached = true;
        if (listenActivityLifecycle) { //处理活动周期
            activity.getApplication()
                    .registerActivityLifecycleCallbacks(
                            new LifecycleCallbacks(activity, this));
        }
    }

    protected long getAnimDuration() {
        return ANIM_DURATION;
    }

    /**
     * Listeners are removed before cancel, so none of them gets a cancel or end callback for a
     * discarded animation.
     */
    protected void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    protected void cancelCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void updateView() {//刷新View位置
        try {
            windowManager.updateViewLayout(frameLayout, layoutParams);
        } catch (Throwable t) {
            Logger.log(Log.ERROR, getTag(), "updateView fail: " + t.getMessage(), t);
        }
    }

    /**
     * Clearing NO_LIMITS keeps the window on screen while dragging, from the next layout update
     * on; snapping sets it again. Stopping the animation and pending posts keeps a snap from
     * fighting the finger.
     */
    @Override
    public void onDown(int x, int y) {
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        cancelAnimation();
        cancelCallbacks();
    }

    /**
     * Adds TouchProxy's step deltas to the window offset; onMoving sees the new position before
     * the window is updated and onMoved after.
     */
    @Override
    public void onMove(int x, int y, int dx, int dy) {
        layoutParams.x += dx;
        layoutParams.y += dy;
        onMoving(layoutParams.x, layoutParams.y);
        windowManager.updateViewLayout(frameLayout, layoutParams);
        onMoved(layoutParams.x, layoutParams.y);
    }

    public void onMoving(int x, int y) {
        //do nothing..
    }

    @Override
    public void onUp(int x, int y) {
        onMoveEnd(x, y);
    }

    public void onMoveEnd(int x, int y) {
    }

    /**
     * Picks the side by the window's left x, not its centre: on a 1080px screen, x = 500 snaps
     * left even if the view's centre lies past 540.
     */
    protected void snapToEdge(int delay) {
        if (layoutParams.x < screenWidth / 2) {
            moveToEdge(true, delay);
        } else {
            moveToEdge(false, delay);
        }
    }

    /**
     * Saves the pre-snap position, then targets an x that leaves half the view off screen:
     * -width/2 or screenWidth-width/2. A 120px view on a 1080px screen goes to -60 or 1020, with y
     * unchanged.
     */
    private void moveToEdge(boolean left, int delay) {
        if (position != null) {
            position.setX(layoutParams.x);
            position.setY(layoutParams.y);
        }
        // 允许View超出屏幕边界，吸附后半隐藏
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        animateTo(left ? -frameLayout.getWidth() / 2 : screenWidth - frameLayout.getWidth() / 2, delay);
    }

    protected Animator animateTo(int x) {
        return animateTo(x, 0);
    }

    /**
     * Cancels any running animation and moves x from its current value to targetX.
     * getAnimatedFraction already applies the decelerate interpolator, so going from 936 to 1020
     * at fraction 0.5 sets x = 978. The set is stored for cancelAnimation and returned so callers
     * can add listeners.
     */
    protected Animator animateTo(final int targetX,
                                 long delay) {
        cancelAnimation();
        final int startX = layoutParams.x;

        ValueAnimator moveAnimator = ValueAnimator.ofInt(startX, targetX);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) (startX + animation.getAnimatedFraction()
                        * (targetX - startX));
                updateView();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveAnimator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(getAnimDuration());
        animatorSet.setStartDelay(delay);
        animatorSet.start();
        this.animator = animatorSet;
        return animatorSet;
    }

    protected String getTag() {
        return "BaseFloatView";
    }

    /**
     * Holds the view and activity weakly so registration on the Application does not keep them
     * alive; events from other activities are ignored by an identity check.
     */
    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private WeakReference<FloatLifecycle> floatViewRef;
        private WeakReference<Activity> activityRef;

        public LifecycleCallbacks(Activity activity, FloatLifecycle floatView) {
            floatViewRef = new WeakReference<>(floatView);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activityRef == null || activityRef.get() != activity) {
                return;
            }
            FloatLifecycle floatLifecycle = floatViewRef.get();
            if (floatLifecycle != null) {
                floatLifecycle.show();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef == null || activityRef.get() != activity) {
                return;
            }
            FloatLifecycle floatLifecycle = floatViewRef.get();
            if (floatLifecycle != null) {
                floatLifecycle.hide();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * When the followed activity is destroyed, the view is destroyed and the callbacks
         * unregister, since Application-level registration would otherwise outlive the activity.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (this.activityRef == null || activityRef.get() != activity) {
                return;
            }
            FloatLifecycle floatLifecycle = floatViewRef.get();
            if (floatLifecycle != null) {
                try {
                    floatLifecycle.destroy();
                } catch (Exception e) {
                    Logger.logError("float View destroy fail:" + e.getMessage());
                }
            }
            if (activity != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }
}
