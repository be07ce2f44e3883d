/*
 * Keeps named stopwatches in a static map. getDefault shares one instance that is started when the
 * splash is triggered and queried when the player is set up. stop logs the elapsed time and drops
 * the instance.
 */
package com.ss.union.game.sdk.core.splash.track;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.splash.SplashLog;

import java.util.HashMap;
import java.util.Map;

public class SplashTimer {
    
    private static final String TAG = "开屏特效";
    private static Map<String, SplashTimer> instances = new HashMap<>();
    
    private String name;
    /**
     * Stays at -1 until start is called; logging before then gives the current epoch millis plus
     * one.
     */
    private long startTime = -1;
    
    public SplashTimer(String name) {
        this.name = name;
    }
    
    public static SplashTimer getDefault() {
        return forName(TAG);
    }
    
    private static SplashTimer getOrCreate(String name) {
        if (!instances.containsKey(name)) {
            instances.put(name, new SplashTimer(name));
        }
        return instances.get(name);
    }
    
    public static SplashTimer forName(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty name gets a timestamped name, so each such call creates a new timer.
            name = "TC" + System.currentTimeMillis();
        }
        return getOrCreate(name);
    }
    
    public void start() {
        startTime = System.currentTimeMillis();
    }
    
    public void logElapsed(String msg) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        SplashLog.logPair(name, msg + "耗时毫秒：" + elapsedTime);
    }
    
    public void stop(String msg) {
        logElapsed(msg);
        // Removing the entry means the next forName with this name creates a fresh, unstarted
        // timer.
        instances.remove(name);
    }
    
}
