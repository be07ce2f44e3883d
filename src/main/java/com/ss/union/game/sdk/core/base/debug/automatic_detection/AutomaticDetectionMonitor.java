/*
 * Shows the automatic-detection floating view on an activity once a usable one is available. init
 * blacklists the splash-effect package, then runOnBottomActivity checks every second until
 * ScreenOrientationUtils.getTopActivity returns an activity that is not blacklisted, and hands it
 * to a consumer. The consumer creates the float view through FloatViewManager. It also registers a
 * lifecycle listener, so each later activity with the same class name gets a new float view. The
 * static blacklist is shared by init, insertBlackListActivityName and the polling check.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.ui.floatview.FloatViewBuilder;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.AutomaticDetectionFloatView;

import app.common.util.ScreenOrientationUtils;
import app.common.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类负责将 LG 自动化检测入口悬浮球展示出来。
 */
public class AutomaticDetectionMonitor {
    /**
     * Entries are substring patterns, not exact names: a class name matches if it contains any
     * entry.
     */
    private static List<String> blackListActivityName = new ArrayList<>();

    private static FloatViewBuilder createDetectionFloatView(Activity topActivity, int x, int y) {
        return new FloatViewBuilder(topActivity, AutomaticDetectionFloatView.class)
                .setMarginX(x)
                .setMarginY(y);
    }

    private static boolean currentActivityInBlackList(String activityName) {
        for (int i = 0; i < blackListActivityName.size(); i++) {
            // With the entry com.ss.union.game.sdk.core.splashEffect, every class in that package
            // or below it matches, because contains is used rather than equals.
            if (activityName.contains(blackListActivityName.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static void init() {
        // 闪屏特效页面不作为悬浮球的宿主
        insertBlackListActivityName("com.ss.union.game.sdk.core.splashEffect");
        runOnBottomActivity(new ActivityConsumer() {
            @Override
            public void accept(Activity bottomActivity) {
                FloatViewManager.getInstance()
                        .createView(createDetectionFloatView(bottomActivity, 0, 0));
                // 同名 Activity 重新创建时，再次添加悬浮球
                String bottomActivityClzName = bottomActivity.getComponentName().getClassName();
                ScreenOrientationUtils.addLifecycleListener(new ScreenOrientationUtils.LifecycleAdapter() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                        // Matches by class name only, so a new instance of the same activity class
                        // qualifies and other activities do not.
                        if (activity.getComponentName().getClassName().equals(bottomActivityClzName)) {
                            FloatViewManager.getInstance().createView(createDetectionFloatView(activity, 0, 0));
                        }
                    }
                });
            }
        });
    }

    /**
     * Duplicates are skipped, so repeated calls with the same name keep one entry. Names added
     * before the next poll affect which activity is chosen.
     */
    public static void insertBlackListActivityName(String activityFullName) {
        if (!blackListActivityName.contains(activityFullName)) {
            blackListActivityName.add(activityFullName);
        }
    }

    private static void runOnBottomActivity(final ActivityConsumer consumer) {
        Activity topActivity = ScreenOrientationUtils.getTopActivity();
        if (topActivity == null || currentActivityInBlackList(topActivity.getComponentName().getClassName())) {
            // With no usable activity yet, the check is retried after 1000 ms, again and again
            // until one passes. An exception in a retry is swallowed, and that also ends the
            // chain, because nothing posts another retry.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnBottomActivity(consumer);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }, 1000L);
        } else {
            consumer.accept(topActivity);
        }
    }

    private interface ActivityConsumer {
        void accept(Activity activity);
    }
}
