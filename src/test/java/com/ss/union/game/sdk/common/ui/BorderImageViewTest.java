/*
 * Checks the two states of BorderImageView. Setting an image drawable gives it a positive border
 * width, a positive corner radius and the grey border colour. Setting a background colour
 * afterwards brings both width and radius back to zero.
 */
package com.ss.union.game.sdk.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class BorderImageViewTest {

    @Test
    public void anImageShowsTheGreyBorderAndABackgroundRemovesIt() {
        Statics.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BorderImageView view = new BorderImageView(activity);

        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        assertTrue(view.getBorderWidth() > 0f);
        assertTrue(view.getCornerRadius() > 0f);
        assertEquals(Color.parseColor("#D4D4D4"), view.getBorderColor());

        // The later background call wins over the earlier image, clearing the border.
        view.setBackgroundColor(Color.WHITE);
        assertEquals(0f, view.getBorderWidth(), 0f);
        assertEquals(0f, view.getCornerRadius(), 0f);
    }
}
