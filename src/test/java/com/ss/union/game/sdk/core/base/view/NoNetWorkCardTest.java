/*
 * Tests a NoNetWorkCard built in code. Retry clicks reach the listener. The network-error toast
 * appears only when the card becomes visible a second time, not on its first show.
 */
package com.ss.union.game.sdk.core.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ss.union.game.sdk.v.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class NoNetWorkCardTest {

    @Test
    public void retryClicksAndToastFromTheSecondShow() {
        NoNetWorkCard card = new NoNetWorkCard(Statics.reset());
        // what the layout inflater calls once the card is read from XML
        card.onFinishInflate();
        // One-element array so the lambda can change the count.
        final int[] retries = {0};
        card.listenRetryClick(v -> retries[0]++);
        card.findViewById(R.id.lg_tv_retry).performClick();
        assertEquals(1, retries[0]);

        // First show: no toast, even after the looper runs.
        card.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        // Hiding and then showing again produces the toast.
        card.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络异常，请保持网络连接畅通，再重新操作", ShadowToast.getTextOfLatestToast());
    }
}
