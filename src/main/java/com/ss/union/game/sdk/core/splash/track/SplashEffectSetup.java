/*
 * Puts the splash player into an activity's first FrameLayout and removes it when the video
 * completes or fails. Each ending, including a missing layout, goes through
 * SplashEffectManager.onPlaybackFinished, so the listener always hears of it.
 */
package com.ss.union.game.sdk.core.splash.track;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.core.splash.SplashEffectManager;
import com.ss.union.game.sdk.core.splash.SplashLog;
import com.ss.union.game.sdk.core.splashEffect.view.SplashMediaListener;
import com.ss.union.game.sdk.core.splashEffect.view.SplashPlayer;

public class SplashEffectSetup {
    
    /**
     * Detaches the player view if it has a parent. The finish call sits outside the try, so it
     * happens even when removal throws.
     */
    private static void releasePlayer(SplashPlayer player) {
        try {
            View playerView = player.getView();
            ViewParent parent = playerView.getParent();
            if (parent instanceof ViewGroup) {
                playerView.setVisibility(View.GONE);
                ViewGroup container = (ViewGroup) parent;
                container.removeView(playerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SplashLog.debug("视频结束页面异常: " + e.getMessage());
        }
        
        SplashEffectManager.onPlaybackFinished();
    }
    
    public static void attach(final Activity activity) {
        FrameLayout container = findFrameLayout(activity.getWindow().getDecorView());
        // With no FrameLayout found, playback is reported as finished at once and no player is
        // built.
        if (container == null) {
            SplashLog.debug("获取activity的布局失败");
            SplashEffectManager.onPlaybackFinished();
            return;
        }
        
        final SplashPlayer player = SplashEffectManager.createPlayer(container);
        // Both error and completion release the player before deferring to the base listener.
        player.setMediaPlayerListener(new SplashMediaListener() {
            
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                releasePlayer(player);
                return super.onError(mediaPlayer, what, extra);
            }
            
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                releasePlayer(player);
                super.onCompletion(mediaPlayer);
            }
            
        });
        
        SplashTimer.getDefault().logElapsed("设置完成");
    }
    
    /**
     * Searches depth-first, checking the view itself first, and returns the first FrameLayout
     * found, or null if there is none.
     */
    private static FrameLayout findFrameLayout(View view) {
        if (view instanceof FrameLayout) {
            return (FrameLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                FrameLayout layout = findFrameLayout(viewGroup.getChildAt(i));
                if (layout != null) {
                    return layout;
                }
            }
        }
        
        return null;
    }
    
}
