/*
 * Hides, toggles and detects the soft keyboard through the InputMethodManager service and the
 * window's visible display frame. The static helpers cast the given Context to Activity, so
 * callers must pass an Activity. KeyboardWatcher registers itself as a global-layout listener on
 * the window's decor view when it is built. On each layout pass it compares the visible height
 * with the previous one and reports shown or hidden when the height moves by more than 200 pixels
 * in the same orientation. detach must be called to stop the callbacks.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 *
 */
public class KeyboardUtils {
    private KeyboardUtils() {

    }

    /**
     * 隐藏软键盘
     */

    public static void hideKeyboard(Context context) {
        // A Context that is not an Activity makes this cast throw ClassCastException; a null
        // context passes through and nothing happens.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        // The token comes from the focused view; when nothing has focus the
                        // keyboard is left as it is.
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }
    }

    /**
     * 显示或隐藏键盘(Toggles the soft input display for the context's top level activity)
     */
    public static void toggleKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, View view) {
        // Unlike the one-argument form, the window token comes from the given view rather than
        // from the current focus.
        Activity activity = (Activity) context;
        if (activity != null && view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    if (view != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }
    }

    public static boolean isKeyboardShowing(Activity activity) {
        // The difference is the decor height minus the bottom of the visible frame, i.e. how much
        // of the window is covered from below; 1920 − 1100 = 820 counts as showing.
        int heightDiff = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        heightDiff -= rect.bottom;
        // The 400 cutoff is in raw pixels, not dp, so it covers a different physical height on
        // each density.
        return heightDiff >= 400;
    }

    public static KeyboardWatcher watchKeyboard(Activity activity, KeyboardStateListener listener) {
        // The activity serves both as the window source and as the context used later to read
        // orientation.
        return new KeyboardWatcher(activity, activity.getWindow(), listener);
    }

    public static KeyboardWatcher watchKeyboard(Context context, Window window, KeyboardStateListener listener) {
        return new KeyboardWatcher(context, window, listener);
    }

    public interface KeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public static class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Both fields are 0 until the first layout pass; a zero marks the baseline as not yet
         * taken.
         */
        private int lastHeight;
        private int lastOrientation;
        private Rect visibleFrame;
        private View decorView;
        /**
         * Only onGlobalLayout changes this; it stays false until a drop of more than 200px is
         * seen.
         */
        private boolean keyboardShown;
        private KeyboardStateListener listener;
        private Context context;

        private KeyboardWatcher(Context context, Window window, KeyboardStateListener listener) {
            this.context = context;
            keyboardShown = false;
            visibleFrame = new Rect();
            this.listener = listener;
            decorView = window.getDecorView();
            // Listening starts here, so callbacks keep arriving until detach is called.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        }

        public boolean isKeyboardShown() {
            return keyboardShown;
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
            int orientation = context.getResources().getConfiguration().orientation;
            int visibleHeight = visibleFrame.height();
            // The first pass only records a baseline and reports nothing, so a keyboard already
            // open when watching starts goes unreported.
            if (lastHeight == 0 || lastOrientation == 0) {
                lastHeight = visibleHeight;
                lastOrientation = orientation;
                return;
            }

            if (lastHeight == visibleHeight) {
                return;
            }

            // A rotation changes the visible height too, so the new height becomes the baseline
            // without any callback.
            if (lastOrientation != orientation) {
                lastHeight = visibleHeight;
                lastOrientation = orientation;
                return;
            }

            // Example: going from 1800 to 1000 is a drop of 800, which is more than 200, so
            // onKeyboardShown(800) fires; going from 1800 to 1700 only moves the baseline.
            if ((lastHeight - visibleHeight) > 200) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onKeyboardShown((lastHeight - visibleHeight));
                }
                lastHeight = visibleHeight;
            } else if (visibleHeight - lastHeight > 200) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardHidden((visibleHeight - lastHeight));
                }
                lastHeight = visibleHeight;
            } else {
                // Small changes still update the baseline, so a series of steps each under 200
                // never triggers a callback.
                lastHeight = visibleHeight;
            }
        }
    }
}
