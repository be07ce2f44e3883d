/*
 * Draws one box of a verification code entry: a 60dp square holding a centered text and a thin
 * cursor to its right. Callers build it with a Style, then drive its look through clear, focus,
 * setText and showError, which swap the box background between gray, yellow and error drawables
 * and show or hide the cursor. The blinking comes from one ValueAnimator, created in the
 * constructor but started only from focus or showCursor when the style asks for it. setStyle must
 * run before focus or showCursor, since those read the style without a null check.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.ResourceUtils;

public class CodeView extends RelativeLayout {

    /**
     * Created once per view and kept across setStyle calls; its listener reads cursor and style,
     * so it must only be started after setStyle has set both.
     */
    private ValueAnimator cursorAnimator;
    private RelativeLayout container;
    private TextView inputText;
    private View cursor;
    private Style style;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCursorAnimator();
    }

    /**
     * Null is ignored and keeps the current layout. Otherwise all children are rebuilt, so a
     * second call replaces the old box, text and cursor, and the final clear leaves the new box
     * gray with the cursor hidden.
     */
    public void setStyle(Style style) {
        if (style == null)
            return;
        removeAllViews();
        this.style = style;
        container = new RelativeLayout(getContext());
        LayoutParams containerParams = new LayoutParams(dpToPx(60), dpToPx(60));
        container.setLayoutParams(containerParams);
        container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_gray"));
        addView(container);
        inputText = new TextView(getContext());
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The text is only as wide as its content and is centered, so the cursor placed right of
        // it moves along as characters appear; with empty text it sits near the middle.
        textViewParams.addRule(CENTER_HORIZONTAL, TRUE);
        inputText.setTextColor(style.textColor);
        // TextView.setTextSize(float) reads the value as sp, so the default 17 means 17sp.
        inputText.setTextSize(style.textSize);
        inputText.setGravity(Gravity.CENTER);
        inputText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // The id lets the cursor's RIGHT_OF rule below point at this TextView.
        inputText.setId(ResourceUtils.getViewId("lg_cv_text_id"));
        inputText.setInputType(style.inputType);
        container.addView(inputText, textViewParams);
        cursor = new View(getContext());
        // dpToPx(1.5f) rounds, e.g. 3 px at density 2.0 (1.5 * 2 + 0.5 = 3.5, truncated to 3).
        LayoutParams cursorViewParams = new LayoutParams(dpToPx(1.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        cursorViewParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtils.getViewId("lg_cv_text_id"));
        // The 12dp top and bottom margins make the cursor 24dp shorter than the box, 36dp in the
        // 60dp box.
        cursorViewParams.bottomMargin = dpToPx(12);
        cursorViewParams.topMargin = dpToPx(12);
        cursor.setBackgroundColor(style.cursorColor);
        container.addView(cursor, cursorViewParams);
        clear();
    }

    private void initCursorAnimator() {
        cursorAnimator = ValueAnimator.ofFloat(1, 0);
        // The blink repeats until cancelled. Each one-way pass takes 600 ms, so a full hide/show
        // cycle takes 1200 ms.
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cursorAnimator.setDuration(600);
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // blink: hide the cursor for the first half of each cycle
                float fraction = animation.getAnimatedFraction();
                // Blinking swaps the color instead of the visibility, so the cursor keeps its
                // width and the text does not shift.
                if (fraction < 0.5) {
                    cursor.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    cursor.setBackgroundColor(style.cursorColor);
                }
            }
        });
    }

    private void setCursorFlicker(boolean flicker) {
        if (flicker) {
            cursorAnimator.start();
        } else {
            // Cancelling stops the blink at whatever color was last set; every caller that cancels
            // also sets the cursor GONE, so that leftover color is not seen.
            cursorAnimator.cancel();
        }
    }

    /**
     * Returns the box to its idle look. Each part is null-checked, so this can run before
     * setStyle.
     */
    public void clear() {
        if (inputText != null) {
            inputText.setText("");
        }
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_gray"));
        }
        if (cursor != null) {
            cursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Marks this box as the active one: text emptied, yellow background, and the cursor shown when
     * the style allows it, blinking only if cursorFlicker was set.
     */
    public void focus() {
        if (style.showCursor && cursor != null) {
            cursor.setVisibility(View.VISIBLE);
            setCursorFlicker(style.cursorFlicker);
        }
        if (inputText != null) {
            inputText.setText("");
        }
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_yellow"));
        }
    }

    /**
     * Same cursor handling as focus, but the text and background are left as they are.
     */
    public void showCursor() {
        if (style.showCursor && cursor != null) {
            cursor.setVisibility(View.VISIBLE);
            setCursorFlicker(style.cursorFlicker);
        }
    }

    /**
     * Keeps the entered text and swaps only the background to the error drawable.
     */
    public void showError() {
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_error"));
        }
        if (cursor != null) {
            cursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    public String getText() {
        if (inputText != null) {
            return inputText.getText().toString();
        }
        return "";
    }

    /**
     * Treats the box as filled: the background stays yellow but the cursor is hidden, since the
     * character is now shown.
     */
    public void setText(String text) {
        if (inputText != null) {
            inputText.setText(text);
        }
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_yellow"));
        }
        if (cursor != null) {
            cursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }


    /**
     * Same as clear.
     */
    public void reset() {
        clear();
    }

    /**
     * Rounds to the nearest pixel: 60dp at density 2.0 gives 60 * 2 + 0.5 = 120.5, cast to 120.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builder-style settings; each with method changes this object in place and returns it for
     * chaining. CodeView reads showCursor, cursorColor, textSize, textColor, inputType and
     * cursorFlicker from it.
     */
    public static class Style {

        private boolean showCursor = true;
        private int cursorColor = Color.rgb(0x33, 0x77, 0xFF);
        private int textSize = 17;
        private int textColor = Color.argb(0xFF, 0, 0, 0);
        private int backgroundColor = Color.rgb(0xED, 0xED, 0xF0);
        private int strokeColor = Color.rgb(0x33, 0x77, 0xFF);
        private int errorColor = Color.rgb(0xFF, 0x5B, 0x4C);
        /**
         * By default the input type is numeric with the password variation.
         */
        private int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        /**
         * Defaults to false, so the cursor shows steadily unless withCursorFlicker(true) is
         * called.
         */
        private boolean cursorFlicker;

        public Style withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Style withCursorFlicker(boolean flicker) {
            this.cursorFlicker = flicker;
            return this;
        }

        public Style withShowCursor(boolean showCursor) {
            this.showCursor = showCursor;
            return this;
        }

        public Style withInputType(int type) {
            this.inputType = type;
            return this;
        }

        public Style withStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Style withTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Style withTextSize(int size) {
            this.textSize = size;
            return this;
        }

        public Style withCursorColor(int color) {
            this.cursorColor = color;
            return this;
        }

        public Style withErrorColor(int color) {
            this.errorColor = color;
            return this;
        }
    }
}
