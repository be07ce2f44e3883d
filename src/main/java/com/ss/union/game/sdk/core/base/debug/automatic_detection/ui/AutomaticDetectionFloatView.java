/*
 * Shows a draggable debug float button that docks on the left or right screen edge and switches
 * between a compact and an expanded look, tracked by dockState. A tap on the compact form expands
 * it, and a tap on the expanded form opens the detection detail page. While expanded, a
 * main-looper handler collapses it back to compact on the same side after COLLAPSE_DELAY ms.
 * Dragging clears the styling and cancels any pending collapse; releasing snaps to the nearer
 * half's edge. Orientation changes swap the cached screen sizes and reset the button to its
 * default spot on the right.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.ui.floatview.FloatPosition;
import com.ss.union.game.sdk.common.ui.floatview.FloatView;

import app.common.util.ClickListenerWrapper;
import app.common.util.DisplayUtils;
import app.common.util.NotchUtils;
import app.common.util.ResourceUtils;

/**
 * 自动化测试的 Float View
 */
public class AutomaticDetectionFloatView extends FloatView implements LGScreenOrientationFrameLayout.ScreenOrientationListener {
    private static final String TAG = "LGAutomaticDetectionFloatView";
    // 展开状态自动收起的延迟
    private static final int COLLAPSE_DELAY = 4000;

    private static final int MSG_COLLAPSE = 99;

    private DockState dockState = DockState.RIGHT_NORMAL;

    private Margins landscapeMargins = new Margins();
    private Margins portraitMargins = new Margins();
    private boolean landscape;

    private LGScreenOrientationFrameLayout rootLayout;
    private TextView leftTextView;
    private TextView rightTextView;

    int screenShort, screenLong;

    /**
     * Only the two expanded states react to MSG_COLLAPSE; if the button is already compact when
     * the message arrives, it is ignored.
     */
    private Handler collapseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COLLAPSE) {
                switch (dockState) {
                    case RIGHT_EXPEND:
                        snapRightNormal();
                        break;
                    case LEFT_EXPEND:
                        showLeftNormal();
                        break;
                }
            }
        }
    };

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        // 取消全屏标记
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 悬浮球可以移动到屏幕边缘，因此不需要布局限制;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // In landscape, the left margin is 44dp when the activity has a notch and 0 otherwise;
        // left-edge docking uses it through getEdgeMargin.
        landscapeMargins.left = NotchUtils.hasNotch(activity) ? DisplayUtils.dipToPx(44) : 0;
        landscapeMargins.top = DisplayUtils.dipToPx(31);
        landscapeMargins.right = 0;
        landscapeMargins.bottom = DisplayUtils.dipToPx(32);

        portraitMargins.left = 0;
        portraitMargins.top = DisplayUtils.dipToPx(44);
        portraitMargins.right = 0;
        portraitMargins.bottom = DisplayUtils.dipToPx(34);

        // placeAtDefault measures frameLayout and restyles rootLayout, so it needs the inflated
        // views; post defers it to a later main-thread pass instead of running it inline.
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                placeAtDefault();
            }
        });
    }

    @Override
    @Nullable
    protected FloatPosition createPosition() {
        // No FloatPosition is supplied; the starting spot is set by placeAtDefault instead.
        return null;
    }

    @Override
    protected void initView() {
        int width = FloatView.getScreenWidth(activity);
        int height = FloatView.getScreenHeight(activity);
        // Both sides are cached once so onOrientationChanged can swap width and height without
        // querying the screen again.
        screenShort = Math.min(width, height);
        screenLong = Math.max(width, height);

        View currentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("lg_automatic_detection_float_view"), frameLayout, false);
        this.frameLayout.addView(currentView);

        // 添加子 view 后再查找并绑定控件
        bindViews();
    }

    private <T extends View> T findViewByResName(String name) {
        return frameLayout.findViewById(ResourceUtils.getViewId(name));
    }

    private void bindViews() {
        rootLayout = findViewByResName("lg_automatic_detection_float_layout_root");
        leftTextView = findViewByResName("lg_detection_float_view_tv_left");
        rightTextView = findViewByResName("lg_detection_float_view_tv_right");

        // Registers this view so rotation events reach onOrientationChanged.
        rootLayout.setScreenOrientationListener(this);

        rootLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dockState) {
                    case RIGHT_EXPEND:
                    case LEFT_EXPEND:
                        openDetailPage();
                        break;
                    case RIGHT_NORMAL:
                        showRightExpanded();
                        break;
                    case LEFT_NORMAL:
                        showLeftExpanded();
                        break;
                }
            }
        }));
    }

    @Override
    public void onMove(int factorX, int factorY, int deltaX, int deltaY) {
        // While expanded, only the vertical drag is applied, so the button stays pinned
        // horizontally to its edge.
        if (!isExpanded()) {
            layoutParams.x += deltaX;
        }
        layoutParams.y += deltaY;
        if (landscape) {
            if (!isExpanded()) {
                layoutParams.x = Math.max(landscapeMargins.left, layoutParams.x);
            }
            layoutParams.y = Math.max(landscapeMargins.top, layoutParams.y);
            // Clamps y so the bottom of rootLayout stays above the bottom margin, e.g. screen
            // height 1080, margin 96 and measured height 150 give a maximum y of 1080 - 96 - 150 =
            // 834.
            layoutParams.y = Math.min(FloatView.getScreenHeight(activity) - landscapeMargins.bottom - rootLayout.getMeasuredHeight(), layoutParams.y);
        } else {
            // In portrait only y is clamped; x moves freely until onMoveEnd snaps it.
            layoutParams.y = Math.max(portraitMargins.top, layoutParams.y);
            layoutParams.y = Math.min(FloatView.getScreenHeight(activity) - portraitMargins.bottom - rootLayout.getMeasuredHeight(), layoutParams.y);
        }
        // Runs on every move step, so a drag cancels any queued auto-collapse.
        resetIdleState();

        updateView();
    }

    @Override
    public void onMoveEnd(int factorX, int factorY) {
        super.onMoveEnd(factorX, factorY);

        // Compares the left edge with half the screen width, e.g. x = 700 on a 1080-wide screen
        // docks right; the expanded or compact form is kept across the snap.
        if (layoutParams.x > screenWidth / 2) {
            if (isExpanded()) {
                showRightExpanded();
            } else {
                snapRightNormal();
            }
        } else {
            if (isExpanded()) {
                showLeftExpanded();
            } else {
                showLeftNormal();
            }
        }
    }

    private void showLeftNormal() {
        dockState = DockState.LEFT_NORMAL;
        // 设置背景
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_left_normal_bg"));
        leftTextView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        // A measure spec of 0 is UNSPECIFIED, so the frame takes its content's natural size for
        // the new background and text visibility before any position is computed.
        this.frameLayout.measure(0, 0);
        animateTo(getEdgeMargin());
    }

    private void showLeftExpanded() {
        dockState = DockState.LEFT_EXPEND;
        // 设置背景
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_left_extend_bg"));
        leftTextView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
        this.frameLayout.measure(0, 0);
        animateTo(getEdgeMargin());
        scheduleCollapse();
    }

    private void snapRightNormal() {
        dockState = DockState.RIGHT_NORMAL;
        // 设置背景
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_right_normal_bg"));
        leftTextView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        this.frameLayout.measure(0, 0);
        int measuredWidth = this.frameLayout.getMeasuredWidth();
        // Aligns the frame's right edge with the screen edge: x = screenWidth minus the freshly
        // measured width.
        animateTo(screenWidth - measuredWidth);
    }

    private void scheduleCollapse() {
        // Does not clear earlier MSG_COLLAPSE messages; resetIdleState is the step that removes
        // them.
        collapseHandler.sendEmptyMessageDelayed(MSG_COLLAPSE, COLLAPSE_DELAY);
    }

    private int getEdgeMargin() {
        return landscape ? landscapeMargins.left : portraitMargins.left;
    }

    private void showRightExpanded() {
        dockState = DockState.RIGHT_EXPEND;
        // 设置背景
        rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_detection_right_extend_bg"));
        leftTextView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);

        this.frameLayout.measure(0, 0);
        int measuredWidth = this.frameLayout.getMeasuredWidth();
        animateTo(screenWidth - measuredWidth);
        scheduleCollapse();
    }

    private void resetIdleState() {
        // Expanded styling is left in place during a drag so the expanded look survives the move;
        // the compact form gets the neutral circle background.
        if (!isExpanded()) {
            // 设置背景
            rootLayout.setBackgroundResource(ResourceUtils.getDrawableId("lg_circle_99000000"));
            leftTextView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
        }
        collapseHandler.removeMessages(MSG_COLLAPSE);
    }

    private boolean isExpanded() {
        return dockState == DockState.LEFT_EXPEND
                || dockState == DockState.RIGHT_EXPEND;
    }

    @Override
    public void onOrientationChanged(Configuration newConfig) {
        // Any orientation other than landscape is treated as portrait.
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            screenWidth = screenLong;
            screenHeight = screenShort;
        } else {
            screenWidth = screenShort;
            screenHeight = screenLong;
        }
        placeAtDefault();
    }

    private void placeAtDefault() {
        // 默认在右边;
        // 默认在 1/3 的高度处
        frameLayout.measure(0, 0);
        int measuredWidth = this.frameLayout.getMeasuredWidth();
        layoutParams.x = screenWidth - measuredWidth;
        int statusHeight = DisplayUtils.dipToPx(44);
        int globalHeight = screenHeight / 3;
        // The default y is a third of the screen height minus 44dp and 33dp, e.g. at 3 px per dp
        // on a 2400-px-tall screen: 800 - 132 - 99 = 569.
        layoutParams.y = globalHeight - statusHeight - DisplayUtils.dipToPx(33);
        // Finishes in the right compact state, which also restyles the view and animates x to the
        // right edge.
        snapRightNormal();
    }

    private void openDetailPage() {
        LGAutomaticDetectionDetailFragment.show();
    }

    enum DockState {
        LEFT_NORMAL,
        LEFT_EXPEND,
        RIGHT_NORMAL,
        RIGHT_EXPEND
    }

    static class Margins {
        int left;
        int top;
        int right;
        int bottom;
    }
}
