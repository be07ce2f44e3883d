/*
 * Reports the soft keyboard showing and hiding for a window by listening to global layout on its
 * decor view. Each pass compares the visible frame height with the previous one, and a change of
 * more than 200 pixels calls the listener with the size of that change. Unlike
 * KeyboardUtils.KeyboardWatcher, it has no orientation check, so a rotation that changes the
 * height by more than 200 is reported as a keyboard event. Listening starts in create and lasts
 * until detach.
 */
package app.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 软键盘监听类
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private int lastHeight;
    private int lastCount;
    private Rect visibleFrame;
    private View decorView;
    private SoftKeyboardListener listener;
    private boolean keyboardShowing;

    private SoftKeyboardWatcher(Window window) {
        visibleFrame = new Rect();
        keyboardShowing = false;

        decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static SoftKeyboardWatcher create(Window window, SoftKeyboardListener listener) {
        SoftKeyboardWatcher keyboardWatcher = new SoftKeyboardWatcher(window);
        keyboardWatcher.setListener(listener);

        return keyboardWatcher;
    }

    /**
     * 移除监听
     */
    public void detach() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        // The first pass only records the baseline; a keyboard already open at that point is never
        // reported.
        if (lastHeight == 0) {
            lastHeight = visibleHeight;
            return;
        }

        if (lastHeight == visibleHeight) {
            return;
        }

        // 可见高度变化超过200视为键盘弹出或收起
        if ((lastHeight - visibleHeight) > 200) {
            keyboardShowing = true;

            if (listener != null) {
                // Example: 1800 to 1000 reports 800; the baseline then becomes 1000, so a later
                // return to 1800 reports hidden with 800.
                listener.onKeyboardShown((lastHeight - visibleHeight));
            }
            lastHeight = visibleHeight;
        } else if (visibleHeight - lastHeight > 200) {
            keyboardShowing = false;

            if (listener != null) {
                listener.onKeyboardHidden((visibleHeight - lastHeight));
            }
            lastHeight = visibleHeight;
        } else {
            // Changes of 200 or less still move the baseline, so gradual shrinking never fires.
            lastHeight = visibleHeight;
        }
    }

    private void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

}
