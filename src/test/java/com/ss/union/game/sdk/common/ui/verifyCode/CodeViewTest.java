/*
 * Checks that a CodeView with a default Style shows the code passed to setText in its inner text
 * view, using a fully opaque text colour.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.ss.union.game.sdk.v.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class CodeViewTest {

    @Test
    public void theDefaultStyleShowsTheEnteredCode() {
        Statics.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeView view = new CodeView(activity);
        view.setStyle(new CodeView.Style());
        view.setText("7");
        TextView text = view.findViewById(R.id.lg_cv_text_id);
        assertEquals("7", view.getText());
        // An alpha of 255 means the default style's colour does not hide the entered digit.
        assertEquals(255, Color.alpha(text.getCurrentTextColor()));
    }
}
