/*
 * Plays the brand splash video once, when the game's main screen first appears. registerLifecycle
 * watches activity resumes, and the first game main activity starts the timer, reports a launch
 * event and opens a portrait or landscape splash activity. setupBrandEffect attaches a
 * texture-based player to an activity's layout, and createPlayer picks the raw video by the
 * current configuration orientation. Whatever path ends playback calls onPlaybackFinished, which
 * sets the static finished flag and passes a single onFinish to the listener. A listener set after
 * that point is notified at once.
 */
package com.ss.union.game.sdk.core.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.splash.track.SplashEffectSetup;
import com.ss.union.game.sdk.core.splash.track.SplashTimer;
import com.ss.union.game.sdk.core.splashEffect.activity.SplashEffectLandscapeActivity;
import com.ss.union.game.sdk.core.splashEffect.activity.SplashEffectPortraitActivity;
import com.ss.union.game.sdk.core.splashEffect.callback.LGSplashBrandEffectListener;
import com.ss.union.game.sdk.core.splashEffect.view.SplashPlayer;
import com.ss.union.game.sdk.core.splashEffect.view.TextureViewPlayer;
import com.ss.union.game.sdk.core.splashEffect.view.VideoViewPlayer;
import com.ss.union.game.sdk.v.core.R;

import app.common.util.ScreenOrientationUtils;
import app.common.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashEffectManager {
    
    /**
     * Player kinds for the factory: TYPE_TEXTURE gives a TextureViewPlayer and any other value
     * gives a VideoViewPlayer.
     */
    private static final int TYPE_TEXTURE = 0;
    private static final int TYPE_VIDEO = 1;
    
    
    /**
     * Makes a second registerLifecycle call return early, so the callbacks are registered at most
     * once.
     */
    private static volatile boolean started = false;
    /**
     * Used only by getVideoName; getVideoUri looks the video up by resource id instead.
     */
    private static String portraitVideoName = "lg_splash_effect_portrait.mp4";
    private static String landscapeVideoName = "lg_splash_effect_landscape.mp4";
    /**
     * Cleared after onFinish, so each listener is notified at most once.
     */
    private static LGSplashBrandEffectListener listener;
    /**
     * Never reset once set; it lets setListener notify a listener that arrives after playback
     * ended.
     */
    private static volatile boolean finished = false;
    private static PlayerFactory playerFactory = new PlayerFactory() {
        @Override
        public SplashPlayer create(Context context, int type) {
            if (type == TYPE_TEXTURE) {
                return new TextureViewPlayer(context);
            } else {
                return new VideoViewPlayer(context);
            }
        }
    };
    
    /**
     * 开始开屏特效
     */
    private static void startSplash(Activity activity, boolean isPortrait) {
        reportLaunchEvent();
        
        playSplash(activity, isPortrait);
    }
    
    /**
     * If playback already finished, onFinish runs right here on the caller's thread rather than
     * through a post.
     */
    public static void setListener(Context context, LGSplashBrandEffectListener listener) {
        try {
            SplashEffectManager.listener = listener;
            
            if (finished && SplashEffectManager.listener != null) {
                SplashEffectManager.listener.onFinish();
                SplashEffectManager.listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static String getVideoUri(Context context) {
        String host = "android.resource://";
        String packageName = context.getPackageName();
        String prefix = host + packageName + "/";
        int configOrientation = context.getResources().getConfiguration().orientation;
        
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            int id = getRawResourceId(context, "lg_splash_effect_portrait", R.raw.lg_splash_effect_portrait);
            return prefix + id;
        } else {
            int id = getRawResourceId(context, "lg_splash_effect_landscape", R.raw.lg_splash_effect_landscape);
            return prefix + id;
        }
    }
    
    /**
     * 上报开屏特效相关事件
     */
    private static void reportLaunchEvent() {
        // Reporting errors are swallowed, so they cannot stop the splash from starting.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("launchvideo_show", "video_show");
            PageStater.onEvent("ohayoo_sdk_launchvideo", params);
        } catch (Exception e) {
            // reporting failures are ignored
        }
    }
    
    
    public static void setupBrandEffect(Activity activity) {
        SplashEffectSetup.attach(activity);
    }
    
    /**
     * 播放开屏
     */
    public static void playSplash(Activity activity, boolean isPortrait) {
        SplashLog.debug("playSplashBrandEffect,屏幕方向：" + isPortrait);
        
        Intent intent;
        if (isPortrait) {
            intent = new Intent(activity, SplashEffectPortraitActivity.class);
        } else {
            intent = new Intent(activity, SplashEffectLandscapeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ScreenOrientationUtils.startActivitySafely(activity, intent, new ScreenOrientationUtils.StartCallback() {
            @Override
            public void onSuccess() {
                SplashLog.log("播放开屏特效启动activity成功");
            }
            
            @Override
            public void onError(Throwable throwable) {
                SplashLog.debug("播放开屏特效失败：" + throwable.getMessage());
                throwable.printStackTrace();
                // If the splash activity cannot start, playback is marked finished so the listener
                // still receives onFinish.
                onPlaybackFinished();
            }
        });
        activity.overridePendingTransition(0, 0);
    }
    
    /**
     * 注册此方法 在游戏主页面开始时播放开屏特效
     */
    public static void registerLifecycle(final Application application) {
        if (started) {
            return;
        }
        started = true;
        
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                
            }
            
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            
            }
            
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (ScreenOrientationUtils.isGameMainActivity(activity)) {
                    // Unregistering before the splash starts keeps later resumes of the main
                    // activity from playing it again.
                    application.unregisterActivityLifecycleCallbacks(this);
                    SplashLog.debug("准备播放开屏特效，监听到游戏主页面是：" + activity.getClass().getName());
                    // Starts the shared default timer; SplashEffectSetup.attach later logs the
                    // time elapsed since this point.
                    SplashTimer.getDefault().start();
                    startSplash(activity, ScreenOrientationUtils.isPortrait(activity));
                }
            }
            
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            
            }
            
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            
            }
            
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            
            }
            
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            
            }
        });
    }
    
    /**
     * 视频播放结束时回调
     */
    public static void onPlaybackFinished() {
        // The flag is set before the post, so a setListener call made in between still sees
        // finished and notifies at once.
        finished = true;
        // The listener is called later through ThreadUtils.post rather than on the thread that
        // ended playback.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                    listener = null;
                }
            }
        });
    }
    
    public static String getVideoName(Context context) {
        int configOrientation = context.getResources().getConfiguration().orientation;
        
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return portraitVideoName;
        } else {
            return landscapeVideoName;
        }
    }
    
    /**
     * Looks the video up by name at runtime; getIdentifier returns 0 when nothing matches, and
     * then the compiled R id is used.
     */
    private static int getRawResourceId(Context context, String key, int def) {
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(key, "raw", context.getPackageName());
            if (id != 0) {
                return id;
            }
        } catch (Exception ex) {
            // falls back to the default id
        }
        return def;
    }
    
    /**
     * Always builds the texture player, fills the container with it and starts playback at once,
     * so the caller adds its media listener after playback has begun.
     */
    public static SplashPlayer createPlayer(ViewGroup container) {
        Context context = container.getContext();
        final SplashPlayer player = playerFactory.create(container.getContext(), TYPE_TEXTURE);
        container.addView(player.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setUri(getVideoUri(context));
        player.start();
        return player;
    }
    
    /**
     * Maps a player type constant to a SplashPlayer bound to the given context.
     */
    private interface PlayerFactory {
        SplashPlayer create(Context context, int type);
    }
}
