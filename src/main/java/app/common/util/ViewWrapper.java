/*
 * Wraps one View so that property changes can be chained, with each setter returning the same
 * wrapper. Text and image setters act only when the wrapped view is a TextView or an ImageView;
 * for other views they do nothing. The general View setters apply to any view. Image and
 * background names are turned into drawable ids through ResourceUtils.getDrawableId.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 包裹View，简化代码操作
 */
public class ViewWrapper {
    /**
     * 需要操作的View实例
     */
    private View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public ViewWrapper setTextRes(int stringId) {
        // The string is resolved with the view's own context and then routed through setText, so a
        // view that is not a TextView ignores it.
        return setText(view.getContext().getString(stringId));
    }

    public ViewWrapper setImageByName(String icon) {
        // The id is looked up before the type check, so the lookup runs even when the view is not
        // an ImageView.
        int resId = ResourceUtils.getDrawableId(icon);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(resId);
        }
        return this;
    }

    public ViewWrapper setText(String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
        return this;
    }

    public ViewWrapper setBackgroundColor(int color) {
        this.view.setBackgroundColor(color);
        return this;
    }

    public ViewWrapper setBackgroundName(String icon) {
        int resId = ResourceUtils.getDrawableId(icon);
        this.view.setBackgroundResource(resId);
        return this;
    }

    public ViewWrapper disable() {
        this.view.setEnabled(false);
        return this;
    }

    public ViewWrapper enable() {
        this.view.setEnabled(true);
        return this;
    }

    public ViewWrapper setOnClick(View.OnClickListener onClickListener) {
        this.view.setOnClickListener(onClickListener);
        return this;
    }

    public ViewWrapper underline() {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // setFlags replaces every paint flag with the underline flag alone, which is why
            // anti-aliasing has to be switched back on right after.
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
        }
        return this;
    }

    public ViewWrapper setImageDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(drawable);
        }
        return this;
    }

    public ViewWrapper setImageBitmap(Bitmap bitmap) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    public ViewWrapper setVisibility(int visibility) {
        this.view.setVisibility(visibility);
        return this;
    }

    public ViewWrapper setAlpha(float alpha) {
        this.view.setAlpha(alpha);
        return this;
    }

    public ViewWrapper setBackground(Drawable drawable) {
        this.view.setBackground(drawable);
        return this;
    }

    public ViewWrapper startAnimation(Animation animation) {
        this.view.startAnimation(animation);
        return this;
    }

    /**
     * This is an unchecked cast: the requested type is not verified here, so asking for the wrong
     * type fails with ClassCastException at the call site.
     */
    public <T extends View> T getView() {
        return (T) view;
    }
}
