/*
 * Checks that RoundedDrawHelper's constructor reads its styled attributes into private fields. The
 * host is a bare View implementing RoundedView. The fields are read by reflection, so renaming
 * radius, topLeftRadius, bottomRightRadius, isCircle or borderPaint breaks this test even when
 * behaviour is unchanged.
 */
package com.ss.union.game.sdk.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class RoundedDrawHelperTest {

    /**
     * superDraw forwards to View.draw and every other RoundedView method does nothing or returns
     * null, so only the helper's attribute parsing is exercised.
     */
    private static class RoundedTestView extends View implements RoundedDrawHelper.RoundedView {
        RoundedTestView(Context context) {
            super(context);
        }

        @Override
        public void superDraw(Canvas canvas) {
            super.draw(canvas);
        }

        @Override
        public void setRadius(int radius) {
        }

        @Override
        public void setRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        }

        @Override
        public RoundedDrawHelper getRoundedUI() {
            return null;
        }

        @Override
        public void setCircle(boolean enable) {
        }
    }

    @Test
    public void readsEachAttributeByItsStyleableIndex() {
        Context context = Statics.reset();
        // Pixel units keep the expected floats exact: 8px reads as 8f and 2px as 2f, with no
        // density scaling.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius, "8px")
                .addAttribute(R.attr.topLeftRadius, "2px")
                .addAttribute(R.attr.isCircle, "true")
                .addAttribute(R.attr.borderWidth, "3px")
                .addAttribute(R.attr.borderColor, "#ff0000")
                .build();
        Reflect helper = Reflect.on(new RoundedDrawHelper(new RoundedTestView(context), attrs));

        assertEquals(8f, helper.<Float>get("radius"), 0f);
        assertEquals(2f, helper.<Float>get("topLeftRadius"), 0f);
        // corners not given fall back to the shared radius
        assertEquals(8f, helper.<Float>get("bottomRightRadius"), 0f);
        assertTrue(helper.<Boolean>get("isCircle"));
        Paint border = helper.get("borderPaint");
        assertEquals(3f, border.getStrokeWidth(), 0f);
        // "#ff0000" parses to Color.RED, and the 3px border width becomes the border paint's
        // stroke width.
        assertEquals(Color.RED, border.getColor());
    }
}
