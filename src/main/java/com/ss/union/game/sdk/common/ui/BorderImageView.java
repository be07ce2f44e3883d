/*
 * Rounded image view that draws a thin grey rounded border whenever image content is set, and
 * drops both border and corners whenever a background is set. Whichever kind of call came last
 * decides the look. @Keep stops code shrinkers from removing or renaming the class, so it can
 * still be found by its name.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.makeramen.roundedimageview.RoundedImageView;

import app.common.util.DisplayUtils;

@Keep
public class BorderImageView extends RoundedImageView {

  public BorderImageView(Context context) {
    this(context, null);
  }

  public BorderImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Zeroes both values so that a plain background fills the square view bounds.
   */
  public void hideBorder() {
    setBorderWidth(0f);
    setCornerRadius(0f);
  }

  public void showBorder() {
    // Goes through super so the override below does not run hideBorder while the border is being
    // set up.
    super.setBackgroundDrawable(null);
    setBorderColor(Color.parseColor("#D4D4D4"));
    setBorderWidth((float) DisplayUtils.dipToPx(0.5f));
    // Corners are 6dp and the border is 0.5dp, both converted to pixels for the current screen
    // density.
    setCornerRadius(DisplayUtils.dipToPx(6f));
    // Asks the rounding library to apply corners and border to the background as well as to the
    // image.
    mutateBackground(true);
  }

  @Override public void setBackground(Drawable background) {
    hideBorder();
    super.setBackground(background);
  }

  @Override public void setImageURI(Uri uri) {
    showBorder();
    super.setImageURI(uri);
  }

  @Override public void setImageResource(int resId) {
    showBorder();
    super.setImageResource(resId);
  }

  @Override public void setImageDrawable(Drawable drawable) {
    showBorder();
    super.setImageDrawable(drawable);
  }

  @Override public void setImageBitmap(Bitmap bm) {
    showBorder();
    super.setImageBitmap(bm);
  }

  @Override public void setBackgroundDrawable(Drawable background) {
    hideBorder();
    super.setBackgroundDrawable(background);
  }

  @Override public void setBackgroundColor(int color) {
    hideBorder();
    super.setBackgroundColor(color);
  }

  @Override public void setBackgroundResource(int resId) {
    hideBorder();
    super.setBackgroundResource(resId);
  }
}
