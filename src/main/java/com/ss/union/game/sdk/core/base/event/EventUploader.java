/*
 * Buffers new records in a static in-memory batch, then moves them to the database and triggers
 * the upload strategy. This happens when the batch reaches 20 records, when a 5-second fallback
 * task fires, or when flush is called. A separate periodic task calls the strategy every 60
 * seconds on the worker thread. It stops itself when the strategy reports no events, and the next
 * enqueue starts it again. The pending batch, the timer flag and the fallback flag are shared
 * static state touched by all of these paths.
 */
package com.ss.union.game.sdk.core.base.event;

import app.common.util.AppContext;
import app.common.util.NetworkUtils;

class EventUploader {
    private static final int FLUSH_THRESHOLD = 20;
    private static final int DELAY_SECONDS = 5;
    private static final int PERIODIC_SECONDS = 60;

    /**
     * True from startTimer until the periodic task sees the no-event result; this keeps a single
     * periodic chain scheduled.
     */
    private static boolean timerStarted = false;

    /**
     * Keeps at most one fallback task pending at a time.
     */
    private static volatile boolean fallbackScheduled = false;
    //待发送事件会话
    private static volatile EventBatch pendingBatch = new EventBatch();

    private static final Runnable periodicTask = new Runnable() {
        public void run() {
            EventLogger.logInfo("定时上报事件开始>>>>>");
            // The remaining count is only queried and logged when the network is available.
            if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                long remainingEvents = EventDatabase.getInstance().queryEventCount();
                EventLogger.logInfo("剩余事件数量: " + remainingEvents);
            }

            INetUploadStrategy handler = PageStater.getUploadStrategy();
            // A -201 result stops periodic uploads. The next enqueue restarts them with a 60
            // second delay. Without a strategy nothing is uploaded and the timer keeps running.
            if (null != handler && handler.handle() == INetUploadStrategy.RESULT_NO_EVENT) {
                timerStarted = false;
                return;
            }
            // Reschedules itself, which forms the 60-second chain.
            TeaSafeThread.getInst().ensureTeaThreadLiteDelay(periodicTask, PERIODIC_SECONDS * 1000L);
        }
    };
    private static final Runnable fallbackTask = new Runnable() {
        public void run() {
            EventLogger.logInfo("兜底上报事件开始>>>>>");
            // Cleared before uploading, so an enqueue during the upload can schedule the next
            // fallback.
            fallbackScheduled = false;
            uploadPending();
        }
    };

    /**
     * Without a strategy, the batch is not swapped and its records stay in memory until a later
     * call.
     */
    private static void uploadPending() {
        INetUploadStrategy handler = PageStater.getUploadStrategy();
        if (null != handler) {
            //切换待发送事件会话
            swapPendingBatch();
            handler.handle();
        }
    }

    /**
     * 切换待发送事件会话
     */
    public static void swapPendingBatch() {
        // The reference is taken and replaced before inserting, so records enqueued from then on
        // land in the new batch and not in the one being stored.
        EventBatch batch = pendingBatch;
        pendingBatch = new EventBatch();
        EventDatabase.getInstance().insertEvents(batch);
    }

    /**
     * 清空事件队列
     */
    static void flush() {
        uploadPending();
    }

    /**
     * Example: after 19 buffered records, the 20th makes the size 20 and uploads at once; with 5
     * buffered, a fallback upload is scheduled 5 seconds later unless one is already pending.
     */
    public static void enqueue(EventRecord event) {
        pendingBatch.add(event);
        if (!timerStarted) {
            startTimer(PERIODIC_SECONDS);
        }
        int size = pendingBatch.getSize();
        if (size >= FLUSH_THRESHOLD) {
            uploadPending();
        } else if (!fallbackScheduled) {
            // 延迟兜底上报
            fallbackScheduled = true;
            TeaSafeThread.getInst().ensureTeaThreadLiteDelay(fallbackTask, DELAY_SECONDS * 1000L);
        }
    }

    /**
     * The delay is in seconds and is converted to milliseconds. Scheduling is posted onto the
     * worker thread itself, and calls made while the timer is running do nothing.
     */
    public static void startTimer(final long delaySeconds) {
        if (!timerStarted) {
            timerStarted = true;
            TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                TeaSafeThread.getInst().ensureTeaThreadLiteDelay(periodicTask, delaySeconds * 1000L);
                                                            }
                                                        }
            );
        }
    }
}
