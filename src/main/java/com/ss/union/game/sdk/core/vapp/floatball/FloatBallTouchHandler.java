/*
 * Shows a delete hint view while the ball is dragged and destroys the ball when it is released
 * over that hint. The first onMove of a drag creates the hint, and each move restyles it by
 * whether the two views' screen rectangles intersect. onUp applies the same test, destroys the
 * hint and resets menuShown, so the next drag creates a new one. onDown does nothing.
 */
package com.ss.union.game.sdk.core.vapp.floatball;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.ss.union.game.sdk.common.ui.floatview.FloatViewBuilder;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.vapp.VAppEvents;

/**
 * 浮球触摸后的处理
 */
class FloatBallTouchHandler implements FloatBallListener<FloatBall> {
    private DeleteHintFloatView menu ;
    private Activity activity;
    private boolean menuShown = false;
    public FloatBallTouchHandler(Activity activity) {
        this.activity = activity;
    }
    /**
     * 创建菜单
     *
     * @param activity
     * @return
     */
    DeleteHintFloatView createMenu(Activity activity) {
        FloatViewBuilder config = new FloatViewBuilder(activity, DeleteHintFloatView.class);
        return FloatViewManager.getInstance().createView(config);
    }


    @Override
    public void onMove(FloatBall upperView) {
        if (!menuShown) {
            menu = createMenu(activity);
            menuShown = true;
        }
        if (isOverlapping(upperView,menu)) {
            menu.applyOpenStyle();
        } else {
            menu.applyCloseStyle();
        }
    }

    @Override
    public void onUp(FloatBall upperView) {
        // A release with no move before it has no hint view, so nothing is checked or destroyed.
        if (!menuShown) {
            return;
        }
        // 如果手指抬起是在关闭按钮上，则关闭浮球
        if (isOverlapping(upperView, menu)) {
            // 关闭浮球
            upperView.destroy();
            VAppEvents.reportCloseFloatingBall();
        }
        // 销毁关闭按钮
        if (menu != null) {
            menu.destroy();
        }
        menuShown = false;
    }

    private boolean isOverlapping(FloatBall ball, DeleteHintFloatView menu) {
        if (ball.getView() == null || menu.getView() == null) {
            return false;
        }
        return viewsOverlap(ball.getView(), menu.getView());
    }

    /**
     * 判断两个view是不是存在交集
     * @param view1
     * @param view2
     * @return
     */
    private boolean viewsOverlap(View view1,View view2) {
        int[] view1Location = new int[2];
        view1.getLocationOnScreen(view1Location);
        // A view reporting 0 for either screen coordinate counts as not overlapping.
        if(view1Location[0] == 0 || view1Location[1] == 0) {
            return false;
        }
        Rect view1Rect = new Rect(view1Location[0],view1Location[1],view1Location[0] + view1.getMeasuredWidth()
                ,view1Location[1] + view1.getMeasuredHeight());

        int[] view2Location = new int[2];
        view2.getLocationOnScreen(view2Location);
        if(view2Location[0] == 0 || view2Location[1] == 0) {
            return false;
        }
        Rect view2Rect = new Rect(view2Location[0],view2Location[1],view2Location[0] + view2.getMeasuredWidth(),
                view2Location[1] + view2.getMeasuredHeight());
        // Rect.intersect returns true on any overlap; it also shrinks view1Rect to the shared
        // area, which is not used afterwards.
        return view1Rect.intersect(view2Rect);
    }


    @Override
    public void onDown(FloatBall upperView) {

    }
}
