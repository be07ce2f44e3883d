/*
 * Hosts the brand splash effect: an empty FrameLayout is set as content, a removal listener is
 * placed on the decor view, then SplashEffectManager sets the effect up on this activity.
 */
package com.ss.union.game.sdk.core.splashEffect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.core.splash.SplashEffectManager;
import com.ss.union.game.sdk.core.splashEffect.view.SplashPlayer;

/**
 * 竖屏开屏特效页：播放器视图移除（播放结束或出错）后关闭自己
 */
public class SplashEffectPortraitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // 播放器加在 decor 里的第一个 FrameLayout 上，即 decor 本身
        ((ViewGroup) getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only a removed SplashPlayer ends the page; other decor children coming or going
                // are ignored.
                if (child instanceof SplashPlayer) {
                    finish();
                }
            }
        });
        // Called after the listener is installed, so a player added and removed right away still
        // finishes the page.
        SplashEffectManager.setupBrandEffect(this);
    }
}
