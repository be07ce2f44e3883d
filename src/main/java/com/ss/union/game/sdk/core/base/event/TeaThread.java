/*
 * HandlerThread whose Handler is built lazily on first use; ensureTeaThreadLite runs a task inline
 * when already on this thread and posts it otherwise, while delayed tasks are always posted.
 */
package com.ss.union.game.sdk.core.base.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 事件线程：任务在本线程的 Looper 上执行，已在本线程时直接执行
 */
public class TeaThread extends HandlerThread {

    private volatile Handler handler;

    public TeaThread(String name) {
        super(name);
    }

    private Handler handler() {
        // Double-checked locking on the volatile field builds the Handler once; getLooper needs a
        // started thread, so start() must be called before the first task.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(getLooper());
                }
            }
        }
        return handler;
    }

    public void ensureTeaThreadLite(Runnable runnable) {
        if (Looper.myLooper() == getLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    public void ensureTeaThreadLiteDelay(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
