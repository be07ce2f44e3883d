/*
 * Queues a task on TeaSafeThread's event-thread runner that deletes expired events from
 * EventDatabase.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.Context;

/**
 * 在事件线程打开事件库并清理过期事件
 */
public class EventInitializer {

    public static void initialize(Context context) {
        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                EventDatabase.getInstance().deleteExpiredEvents();
            }
        });
    }
}
