/*
 * Runs the SDK's draggable float ball window, which has a normal mode where a tap opens a
 * configured URL and an ad mode where a sector menu offers an ad voucher. Dragging goes through
 * onDown, onMove and onUp, which hand off to a touch handler and snap the ball to the nearer side;
 * all position and edge logic works on the shared layoutParams.x and y. tryShowAdVolume stores a
 * reward callback and calls expandAdVolume, which switches mode, moves the window to the ad-mode
 * edge and wires the sector's listeners; exitAdMode undoes this. Delayed steps all run on one
 * handler, and several callers clear all its pending work with removeCallbacksAndMessages(null).
 */
package com.ss.union.game.sdk.core.vapp.floatball;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.ui.floatview.ConfigurationChangeListener;
import com.ss.union.game.sdk.common.ui.floatview.FloatPosition;
import com.ss.union.game.sdk.common.ui.floatview.FloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewBuilder;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.core.glide.RequestBuilder;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.core.vapp.VAppEvents;
import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.VCenterLog;
import com.ss.union.game.sdk.core.vapp.buoy.sector.SectorFrameLayout;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

import app.common.util.ResourceUtils;
import app.common.util.ToastManager;

/**
 * 悬浮球
 */
public class FloatBall extends FloatView implements ConfigurationChangeListener {

    /**
     * Dip offsets added back to the position on leaving ad mode; expandAdVolume subtracts
     * EXIT_OFFSET_Y from y on entry, while x is instead snapped to an ad-mode edge.
     */
    private static final int EXIT_OFFSET_X = 56;
    private static final int EXIT_OFFSET_Y = 58;

    /**
     * 自动旋转悬浮球总开关
     */
    private boolean autoRotate;

    /**
     * 屏幕方向
     */
    private Configuration configuration;

    /**
     * 扇形容器
     */
    private SectorFrameLayout sectorLayout = null;

    /**
     * 广告模式展开时的装置音量图标
     */
    private ImageView volumeStateView = null;

    /**
     * 使用广告卷的点击事件
     */
    private View adVolumeUseView = null;

    /**
     * 广告加速点击事件
     */
    private ImageView volumeVappView = null;

    /**
     * 恢复拖动并立即收起扇形菜单
     */
    private void enableSlide() {
        frameLayout.setSlideEnabled(true);
        sectorLayout.collapseImmediately();
    }

    /**
     * 载入自动旋转配置项
     */
    private void loadAutoRotateConfig() {
        // Reads a boolean resource, false if absent; onConfigurationChanged repositions the ball
        // only when this is true.
        autoRotate = ResourceUtils.getBoolean("lg_dan_juan_float_ball_auto_orientation_rotate", false);
    }

    /**
     * 从存储中恢复位置
     */
    private void restorePosition() {
        // -1 matches the store's default, so with no position object the y check below fails and
        // the configured margins are tried instead.
        int x = FloatBallPositionStore.DEFAULT_POSITION;
        int y = FloatBallPositionStore.DEFAULT_POSITION;
        if (this.position != null) {
            x = this.position.getX();
            y = this.position.getY();
        }
        VCenterLog.logInfo(getTag(), "restoreXYState mSaveLastX: " + x + "," + "mSaveLastY: " + y);
        // A stored y must lie strictly between 0 and the screen height. Inside that range x is
        // snapped to whichever side the ball's centre was on: with screenWidth 1080 and a measured
        // width of 160 the threshold is 540 - 80 = 460, so a saved x of 500 goes to getMaxX().
        if (isInScreenRange(y)) {
            layoutParams.x = x;
            layoutParams.y = y;
            if (x > screenWidth / 2 - frameLayout.getMeasuredWidth() / 2) {
                layoutParams.x = getMaxX();
            } else {
                layoutParams.x = getMinX();
            }

            layoutParams.x = Math.min(getMaxX(), layoutParams.x);
            layoutParams.x = Math.max(getMinX(), layoutParams.x);
        } else {

            // Margins apply only when both are strictly inside the screen; otherwise layoutParams
            // keeps whatever values it already had.
            final boolean xOK = config != null && config.marginX > 0 && config.marginX < getScreenWidth(activity);
            final boolean yOK = config != null && config.marginY > 0 && config.marginY < getScreenHeight(activity);
            if (xOK && yOK) {
                layoutParams.x = config.marginX;
                layoutParams.y = config.marginY;
            }
        }

    }

    private void openBrowser() {
        try {
            // Any failure to show the browser dialog is printed and swallowed, so the click
            // handler does not throw.
            BrowserFragment.showDialog(
                    GameOptionStore.OptionApplier.FloatBallStore.getClickUrl(),
                    "", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取边缘最大的X坐标
     *
     * @return
     */
    private int getEdgeMaxX() {
        // In ad mode the limits are fixed offsets rather than the frame width, and the minimum is
        // negative, so the window can sit partly past the left edge: at density 3 and screenWidth
        // 1080 the ad range is -144 to 762, while a 150 px frame in normal mode gets 24 to 906.
        if (isAdMode()) {
            return screenWidth - dp(106);
        }
        return screenWidth - frameLayout.getWidth() - dp(8);
    }

    /**
     * 获取边缘最小的X坐标
     *
     * @return
     */
    private int getEdgeMinX() {
        if (isAdMode()) {
            return -dp(48);
        }
        return dp(8);
    }

    private boolean isOffEdge() {
        // Taps use this to pull an out-of-range ball back instead of acting on the tap.
        return layoutParams.x < getEdgeMinX() || layoutParams.x > getEdgeMaxX();
    }

    /**
     * 将浮球的X坐标限制在边缘范围内
     */
    private void clampToEdge() {
        // updateView is called only when x actually changed, so calling this on an in-range ball
        // does no window update.
        boolean updated = false;
        if (layoutParams.x < getEdgeMinX()) {
            layoutParams.x = getEdgeMinX();
            updated = true;
        } else if (layoutParams.x > getEdgeMaxX()) {
            layoutParams.x = getEdgeMaxX();
            updated = true;
        }
        if (updated) {
            updateView();
        }
    }

    /**
     * 取消全屏标志，并让窗口布局在屏幕范围内
     */
    private void setLayoutInScreen() {
        // Clears FLAG_FULLSCREEN and sets FLAG_LAYOUT_IN_SCREEN, leaving every other flag bit as
        // it was.
        layoutParams.flags = (layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN)
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    private void updateDirection() {
        // The sector opens toward the right when x is past half the screen width; the red dots and
        // the tip placement use the same test.
        if (isOnRightSide()) {
            sectorLayout.setDirectionRight(true);
        } else {
            sectorLayout.setDirectionRight(false);
        }
    }

    private boolean isOnRightSide() {
        return layoutParams.x > screenWidth / 2;
    }

    /**
     * 收起浮球
     */
    private void collapseMenu() {
        // toggle flips the sector between expanded and collapsed; the state listener set in
        // expandAdVolume reacts to the result.
        sectorLayout.toggle();
    }

    /**
     * 显示浮球
     */
    private void showMenu() {
        sectorLayout.setVisibility(View.VISIBLE);
        ballView.setVisibility(View.GONE);
        sectorLayout.toggle();
    }

    /**
     * 获取展开后的菜单位置
     *
     * @return
     */
    private int getExpandedMenuX() {
        return screenWidth - dp(103);
    }

    /**
     * 获取携带偏移量的展开后的位置
     *
     * @return
     */
    private int getExpandedMenuOffsetX() {
        return screenWidth - dp(103);
    }


    /**
     * 判断提示次数是否不超过2次
     *
     * @return
     */
    private boolean isTipCountLow() {
        // Checked after incrementTipCount, so grants that bring today's count to 1 or 2 expand the
        // sector and later ones start collapsed.
        return tipCount <= 2;
    }


    private void updateRedDots() {
        // Dots show only while collapsed is true, and then on the side facing the screen centre: a
        // ball on the right shows the left dot. Once the sector has been opened by tap or by the
        // auto-collapse step, collapsed is false and both dots stay hidden.
        View redDotLeftView = sectorLayout.findViewById(ResourceUtils.getId("lg_red_dot_left"));
        View redDotRightView = sectorLayout.findViewById(ResourceUtils.getId("lg_red_dot_right"));
        if (!collapsed) {
            redDotLeftView.setVisibility(View.GONE);
            redDotRightView.setVisibility(View.GONE);
            return;
        }
        if (isOnRightSide()) {
            redDotLeftView.setVisibility(View.VISIBLE);
            redDotRightView.setVisibility(View.GONE);
        } else {
            redDotLeftView.setVisibility(View.GONE);
            redDotRightView.setVisibility(View.VISIBLE);
        }
    }

    private void incrementTipCount() {
        // The new count is passed to VAppUtils.saveTodayAdCount, and loadTipCount reads it through
        // VAppUtils.getTodayAdCount.
        tipCount++;
        VAppUtils.saveTodayAdCount(tipCount);
    }

    private int loadTipCount() {
        return VAppUtils.getTodayAdCount();
    }

    /**
     * 当前是否为广告模式
     *
     * @return
     */
    private boolean isAdMode() {
        return mode == Mode.AD_COLLAPSE_MODE || mode == Mode.AD_EXPAND_MODE;
    }

    private View tipsView = null;

    private void showTips() {


        try {
            // Any earlier tip window is removed first, so this method keeps at most one tip added
            // at a time.
            removeTips();
            int adUseTipsLayoutId = ResourceUtils.getLayout("lg_v_floatball_ad_use_tips");
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            tipsView = layoutInflater.inflate(adUseTipsLayoutId, null);

            View llRoot = tipsView.findViewById(ResourceUtils.getId("lg_v_use_ad_tips_ll"));
            if (isOnRightSide()) {
                llRoot.setBackgroundResource(ResourceUtils.getDrawableId("lg_v_ad_use_tips_bg_right"));
                llRoot.setPadding(0, 0, 0, 0);
            }

            // The tip is 180 by 48 dp and sits 5 dp above the voucher button; on the right side
            // its right edge lines up with the button's: a button at x 900 and 120 px wide with a
            // 540 px tip gives x = 480.
            final int width = dp(180);
            final int height = dp(48);

            int[] location = new int[2];
            adVolumeUseView.getLocationOnScreen(location);
            int xInScreen = location[0];
            int yInScreen = location[1];
            if (isOnRightSide()) {
                xInScreen = (xInScreen + adVolumeUseView.getWidth() - width);
            }
            //显示在控件上方
            yInScreen = yInScreen - height;

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.x = xInScreen;
            layoutParams.y = yInScreen - dp(5);
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // The tip takes no focus, so key input stays with the activity, and
            // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager != null) {
                mWindowManager.addView(tipsView, layoutParams);
            }

        } catch (Throwable e) {
            // Inflation, lookup or window errors are printed and swallowed, so a failed tip does
            // not stop the expansion.
            e.printStackTrace();
        }

    }

    private void removeTips() {
        // Does nothing when no tip is showing; errors from the window manager are ignored.
        try {
            WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager != null) {
                if (tipsView != null) {
                    mWindowManager.removeView(tipsView);
                    tipsView = null;
                }
            }
        } catch (Throwable e) {

        }
    }


    /**
     * 退出广告模式
     */
    public void exitAdMode() {
        // Only acts in ad mode; in normal mode it returns before touching the callback or the
        // position.
        if (!isAdMode()) {
            return;
        }
        removeTips();
        cancelAnimation();
        enableSlide();
        // Clearing all handler work drops any pending auto-collapse, hide or snap, so none of them
        // fires against the normal-mode ball.
        handler.removeCallbacksAndMessages(null);
        mode = Mode.NORMAL;
        sectorLayout.setVisibility(View.GONE);
        ballView.setVisibility(View.GONE);
        // The ball leaves ad mode shifted by 56 and 58 dp; the window is then removed, re-added
        // 100 ms later with the ball visible, and snapped to the edge 3 s after that.
        layoutParams.x += dp(EXIT_OFFSET_X);
        layoutParams.y += dp(EXIT_OFFSET_Y);
        removeView();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ballView.setVisibility(View.VISIBLE);
                addView();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snapToEdge(0);
                    }
                }, 3000);
            }
        }, 100);
        // With the callback dropped, a later voucher click is ignored until tryShowAdVolume stores
        // a new one.
        rewardCallback = null;
    }

    // 延迟贴边隐藏
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once: nulling the field makes onDown skip cancelling it after it has fired.
            snapToEdge(0);
            hideRunnable = null;
        }
    };

    @Override
    protected void attach() {
        super.attach();
        // Starts the delay for the first snap to the edge; a touch before it fires cancels it in
        // onDown.
        handler.postDelayed(hideRunnable, getShowDelay());
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Applies the saved or configured position first, then switches the window to in-screen
        // layout.
        restorePosition();
        setLayoutInScreen();
    }

    @Override
    protected void initView() {
        // The layout is added to frameLayout before initViews, because initViews finds every view
        // through frameLayout.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayout("lg_v_floatball_layout"), frameLayout, false);
        frameLayout.addView(view);
        initViews();
        // tipCount is read once here; later grants keep it current through incrementTipCount.
        initTipCount();
    }

    protected int getMaxX() {
        // Normal-mode side limits used by restorePosition, based on the measured width rather than
        // getWidth as in getEdgeMaxX.
        return screenWidth - frameLayout.getMeasuredWidth() - dp(8);
    }

    protected int getMinX() {
        return dp(8);
    }

    protected void initViews() {
        sectorLayout = (SectorFrameLayout) frameLayout.findViewById(ResourceUtils.getId("lg_v_sector_layout"));
        volumeStateView = (ImageView) frameLayout.findViewById(ResourceUtils.getId("lg_iv_ad_volume_state"));
        View mainMenu = frameLayout.findViewById(ResourceUtils.getId("lg_v_sector_main_menu"));
        sectorLayout.setMainView(mainMenu);
        ballView = (ImageView) frameLayout.findViewById(ResourceUtils.getId("lg_iv_ball"));
        adVolumeUseView = frameLayout.findViewById(ResourceUtils.getId("lg_iv_ad_volume_use"));
        volumeVappView = (ImageView) frameLayout.findViewById(ResourceUtils.getId("lg_iv_ad_volume_vapp"));
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutParams.alpha = 1.0f;

                // A tap on a ball outside the edge range only brings it back and calls
                // scheduleShow; a tap within range reports the click and opens the browser.
                if (isOffEdge()) {
                    clampToEdge();
                    scheduleShow();
                    return;
                }
                VAppEvents.reportClickFloatingBall();
                openBrowser();
            }
        });
        // Both ball images come from the same configured icon URL.
        loadBallImage(ballView);
    }

    /**
     * 读取当日提示次数
     */
    protected void initTipCount() {
        tipCount = loadTipCount();
    }

    //是否是广告模式下收起来的状态
    private boolean collapsed = true;

    //拉起展开浮球的回调
    private LGAdVolumeRewardCallBack rewardCallback;

    /***
     * 发放广告卷方法，直接拉起展开浮球动画
     */
    public void expandAdVolume() {
        // Each grant counts toward today's total before the mode is chosen, and all pending
        // handler work, including the initial hide, is cancelled.
        layoutParams.alpha = 1.0f;
        incrementTipCount();
        updateDirection();
        cancelAnimation();
        handler.removeCallbacksAndMessages(null);
        mode = Mode.AD_EXPAND_MODE;
        ballView.setVisibility(View.GONE);
        sectorLayout.setVisibility(View.VISIBLE);
        volumeStateView.setImageResource(ResourceUtils.getDrawableId("lg_v_float_ad_mode_volume_open"));
        // With a low count the sector opens now and onExpanded shows the tip and starts the 3 s
        // auto-collapse; otherwise the window is removed and the sector stays collapsed with no
        // background.
        if (isTipCountLow()) {
            // 如果提示次数不超过2次，则弹出扇形窗口
            mode = Mode.AD_EXPAND_MODE;
            collapsed = false;
            sectorLayout.toggle();
        } else {
            // 如果提示次数超过2次
            mode = Mode.AD_COLLAPSE_MODE;
            removeView();
            sectorLayout.setBackground(null);
            collapsed = true;
        }
        updateRedDots();
        sectorLayout.setStateListener(new SectorFrameLayout.SectorStateListener() {
            // The two flags let each method act once per transition and only in alternation, so a
            // repeated expand or collapse event is ignored.
            private boolean canCollapse = true;
            private boolean canExpand = true;

            @Override
            public void onExpanded() {
                if (!canExpand) {
                    return;
                }
                // While expanded, dragging is disabled and the auto-collapse is rescheduled for 3
                // s later.
                showTips();
                mode = Mode.AD_EXPAND_MODE;
                frameLayout.setSlideEnabled(false);
                canExpand = false;
                canCollapse = true;
                volumeStateView.setImageResource(ResourceUtils.getDrawableId("lg_v_float_ad_mode_volume_close"));
                sectorLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_v_float_ad_mode_bg"));
                cancelAnimation();
                handler.removeCallbacksAndMessages(collapseRunnable);
                handler.postDelayed(collapseRunnable, 3000);
            }

            @Override
            public void onCollapsed() {
                if (!canCollapse) {
                    return;
                }
                mode = Mode.AD_COLLAPSE_MODE;
                frameLayout.setSlideEnabled(true);
                canExpand = true;
                canCollapse = false;
                volumeStateView.setImageResource(ResourceUtils.getDrawableId("lg_v_float_ad_mode_volume_open"));
                sectorLayout.setBackground(null);
                // pendingRestore is true only when collapseRunnable closed the sector, which snaps
                // the ball to the edge at once; a user-driven collapse calls scheduleShow instead.
                if (pendingRestore) {
                    snapToEdge(0);
                } else {
                    scheduleShow();
                }
                pendingRestore = false;
            }
        });
        volumeStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdMode()) {
                    layoutParams.alpha = 1.0f;
                    // As with the ball tap, the first tap on an out-of-range ball only pulls it
                    // back.
                    if (isOffEdge()) {
                        clampToEdge();
                        scheduleShow();
                        return;
                    }
                    removeTips();
                    collapsed = false;
                    updateRedDots();
                    pendingRestore = false;
                    // Clearing the handler stops a pending auto-collapse, and pendingRestore false
                    // makes the coming onCollapsed call scheduleShow rather than snap.
                    handler.removeCallbacksAndMessages(null);
                    clampToEdge();
                    updateDirection();
                    sectorLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_v_float_ad_mode_bg"));
                    sectorLayout.toggle();
                    // Mode still holds the pre-toggle value here, so the close event is reported
                    // only when an expanded sector is being closed.
                    if (mode == Mode.AD_EXPAND_MODE)
                        VAppEvents.reportClickCloseFloatingBall();
                }
            }
        });

        // Snaps to the ad-mode edge on the current side and lifts y by EXIT_OFFSET_Y dp, the
        // amount exitAdMode adds back.
        layoutParams.x = layoutParams.x > screenWidth / 2 ? getEdgeMaxX() : getEdgeMinX();
        layoutParams.y = layoutParams.y - dp(EXIT_OFFSET_Y);
        // An attached window just moves; otherwise it is added after 100 ms, and 3 s later either
        // the sector auto-collapses (expanded) or the dots are hidden and the ball snaps to the
        // edge (collapsed).
        if (frameLayout.isAttachedToWindow()) {
            updateView();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addView();
                    if (mode == Mode.AD_EXPAND_MODE)
                        handler.postDelayed(collapseRunnable, 3000);
                    else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                collapsed = false;
                                updateRedDots();
                                snapToEdge(0);
                            }
                        }, 3000);
                    }
                }
            }, 100);
        }
        adVolumeUseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback means none was stored or the voucher was already used, so no
                // consume request is sent.
                if (rewardCallback == null) {
                    VCenterLog.logInfo(getTag(), "该广告卷已经消耗了，不做处理");
                    return;
                }
                VAppEvents.reportClickAdFree();
                VAppUtils.requestConsumeVTool(new VAppUtils.ConsumeCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The callback runs at most once per grant and is then cleared; a failure
                        // leaves it set, so the user can tap again.
                        if (rewardCallback != null) {
                            VCenterLog.logInfo(getTag(), "回调cp广告卷消耗成功，cp需要在此回调发放奖励");
                            rewardCallback.onReward();
                            rewardCallback = null;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        VCenterLog.logError(getTag(), "消耗广告卷失败:err=" + code + ",msg=" + msg);
                        ToastManager.getInstance().show("消耗广告卷失败：" + msg
                        );
                    }
                });
            }
        });

        loadBallImage(volumeVappView);

        volumeVappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAppEvents.reportClickFloatingBallAd();
                openBrowser();
            }
        });
    }

    private boolean isInScreenRange(int y) {
        // Both ends are excluded, so a y of 0, like the -1 default, counts as out of range.
        return y > 0 && y < screenHeight;  //保证浮球在当前屏幕范围内
    }

    @Override
    protected FloatPosition createPosition() {
        // Positions are saved through FloatBallPositionStore, and restorePosition reads them back
        // through this.position.
        return new FloatBallPositionStore();
    }

    @Override
    public void onUp(int x, int y) {
        super.onUp(x, y);
        VCenterLog.logInfo(getTag(), "onUp" + "   x: " + layoutParams.x + ",y: " + layoutParams.y);
        // onMove clears FLAG_LAYOUT_NO_LIMITS so the dragged window stays on screen; it is set
        // again on release so the edge animation can reach the negative ad-mode minimum.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        setLayoutInScreen();

        // 根据判断浮球所在的位置来设置靠屏幕的左边还是右边
        if (layoutParams.x > screenWidth / 2) {
            animateTo(getEdgeMaxX()).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateRedDots();
                    scheduleShow();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            animateTo(getEdgeMinX()).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateRedDots();
                    scheduleShow();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // The touch handler runs after the animation starts and may destroy the ball if it was
        // dropped on the delete hint.
        touchListener.onUp(this);
    }

    private Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto-collapse, posted 3 s after expansion: pendingRestore tells onCollapsed to snap
            // to the edge, and the ball is brought into range and its side refreshed before the
            // toggle.
            removeTips();
            pendingRestore = true;
            collapsed = false;
            updateRedDots();
            clampToEdge();
            updateDirection();
            sectorLayout.toggle();
        }
    };
    private FloatBallListener<FloatBall> touchListener;

    /**
     * 悬浮球状态
     */
    enum Mode {
        /**
         * AD_EXPAND_MODE and AD_COLLAPSE_MODE together count as ad mode in isAdMode.
         */
        NORMAL, AD_EXPAND_MODE, AD_COLLAPSE_MODE,
    }

    /**
     * 悬浮球状态
     */
    private Mode mode = Mode.NORMAL;

    /**
     * Set only by collapseRunnable; onCollapsed reads it and resets it.
     */
    private boolean pendingRestore = false;

    /***
     * 里面显示次数的
     */
    private int tipCount = 0;

    @Override
    protected void initFromConfig(FloatViewBuilder config) {
        super.initFromConfig(config);

        //保存设备配置信息
        this.configuration = config.activity.getResources().getConfiguration();

        // Registers this ball in the holder so code without a reference can call exitAdMode or
        // tryShowAdVolume; destroy clears it again.
        FloatBallHolder.getInstance().setBall(this);
        touchListener = new FloatBallTouchHandler(activity);
        frameLayout.addConfigurationChangeListener(this);

        loadAutoRotateConfig();
    }

    @Override
    public void destroy() {
        frameLayout.removeConfigurationChangeListener(this);
        super.destroy();
        FloatBallHolder.getInstance().clear();
        touchListener=null;
    }

    private ImageView ballView = null;

    @Override
    public void onDown(int x, int y) {
        VCenterLog.logInfo(getTag(), "onDown" + "   x: " + layoutParams.x + ",y: " + layoutParams.y);
        // The initial hide is cancelled on the first touch; once it has run the field is null and
        // nothing is removed.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        layoutParams.alpha = 1.0f;
        // The ball is pulled into range before the base class handles the press.
        clampToEdge();
        super.onDown(x, y);

        touchListener.onDown(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        if (!autoRotate) {
            VCenterLog.logInfo("悬浮球不会自动旋转，返回");
            return;
        }

        VCenterLog.logInfo("悬浮球开始自动旋转");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //当屏幕发生改变需要更新当前view的位置以及宽高
                screenWidth = getScreenWidth(activity);
                screenHeight = getScreenHeight(activity);
                if (isAdMode()) {
                    layoutParams.x = screenWidth - dp(106);
                } else {
                    layoutParams.x = screenWidth - frameLayout.getMeasuredWidth() - dp(8);
                }
                layoutParams.y = screenHeight / 3 - frameLayout.getMeasuredHeight() / 2;

                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                updateView();
                scheduleShow();
            }

        }, 200);

        if (this.configuration.orientation != newConfig.orientation) {
            this.configuration = newConfig;
        }

    }

    @Override
    public void onMove(int rawX, int rawY, int dx, int dy) {

        VCenterLog.logInfo(getTag(), "onMove" + "   x: " + layoutParams.x + ",y: " + layoutParams.y);

        super.onMove(rawX, rawY, dx, dy);
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        touchListener.onMove(this);

    }

    /**
     * 加载悬浮球图标
     *
     * @param ballView
     */
    private void loadBallImage(ImageView ballView) {
        String iconUrl = GameOptionStore.OptionApplier.FloatBallStore.getIcon();
        // With no configured icon URL the ImageView keeps the drawable it already has.
        if (!TextUtils.isEmpty(iconUrl)) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(iconUrl).placeholder(ResourceUtils.getDrawable("lg_v_float_ball_bg")).error(ResourceUtils.getDrawable("lg_v_float_ball_bg")).centerInside();

            requestBuilder.into(ballView);
        }
    }

    /**
     * 如果当前已是广告模式则直接返回，否则保存回调并展开浮球
     */
    public void tryShowAdVolume(Context context, LGAdVolumeRewardCallBack callback) {
        VCenterLog.logInfo(getTag(), "tryShowAdVolumeInRewardVideoScene ");
        // A request while already in ad mode is dropped without storing its callback, so the
        // callback stored by the earlier request stays in place.
        if (isAdMode()) {
            VCenterLog.logInfo(getTag(), "已经是广告模式了");
            return;
        }
        rewardCallback = callback;
        expandAdVolume();
    }
}
