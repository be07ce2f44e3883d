/*
 * A lazily created singleton worker thread built on TeaThread, which all event work in this
 * package is posted to. install posts a task that runs Looper.loop inside a retry loop. A
 * Throwable thrown by any later queued task is then reported to the handler, and the loop is
 * entered again instead of ending the thread. quit and quitSafely first post a task that throws
 * QuitLooperException, which ends the guarded loop, then call the superclass quit.
 */
package com.ss.union.game.sdk.core.base.event;

import android.os.Looper;

/**
 * 更安全的{@link TeaThread}封装
 * <p>钩入线程异常处理，Looper 异常后继续运行</p>
 */
public class TeaSafeThread extends TeaThread {
    private static volatile TeaSafeThread instance;
    private static final String THREAD_NAME = "TeaSafeThread";

    private TeaSafeThread(String name) {
        super(name);
    }

    /**
     * Double-checked locking on a volatile field; the thread is started once, when the instance is
     * created.
     */
    public static TeaSafeThread getInst() {
        if (instance == null) {
            synchronized (TeaSafeThread.class) {
                if (instance == null) {
                    instance = new TeaSafeThread(THREAD_NAME);
                    instance.start();
                }
            }
        }

        return instance;
    }

    /**
     * 安装带异常处理的Looper
     */
    public void install(ExceptionHandler myHandler) {
        LooperController.startLooper(this, myHandler);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
    }

    @Override
    public boolean quit() {
        // Posts the quit task before asking the superclass to quit.
        LooperController.quitLooper(this);
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        LooperController.quitLooper(this);
        return super.quitSafely();
    }

    /**
     * Looper的控制类
     */
    private static final class LooperController {

        /**
         * Set and read only inside tasks posted to this thread, so the flag belongs to the worker
         * thread.
         */
        private static ThreadLocal<Boolean> looperRunning = new ThreadLocal();

        public static synchronized void startLooper(final TeaThread myTeaThread, final ExceptionHandler exceptionHandler) {
            myTeaThread.ensureTeaThreadLite(new Runnable() {
                public void run() {
                    // Marks the guarded loop as running, so the quit task throws only once this
                    // loop is active.
                    looperRunning.set(true);
                    do {
                        try {
                            // Runs the thread's message queue from inside this task; any later
                            // task's Throwable surfaces here.
                            Looper.loop();
                            // loop returns only after the looper has quit, so the guarded loop ends too.
                            return;
                        } catch (Throwable e) {
                            // This exception ends the guarded loop too. Every other Throwable is
                            // reported and the loop restarts.
                            if (e instanceof QuitLooperException) {
                                return;
                            } else {
                                if (null != exceptionHandler) {
                                    exceptionHandler.handlerException(Thread.currentThread(), e);
                                }
                            }
                        }
                    } while (true);
                }
            });
        }

        public static synchronized void quitLooper(TeaThread myTeaThread) {
            myTeaThread.ensureTeaThreadLite(new Runnable() {
                public void run() {
                    Boolean status = looperRunning.get();
                    // If the guarded loop is not running, for example before install, the task
                    // does nothing and throws nothing.
                    if (status != null && status) {
                        looperRunning.set(false);
                        // Propagates out of message dispatch into the catch in startLooper, which
                        // returns and ends the guarded loop.
                        throw new QuitLooperException("Quit TeaSafeLooper.....");
                    }
                }
            });
        }
    }

    /**
     * Looper退出的时候抛出此异常
     */
    private static class QuitLooperException extends RuntimeException {
        QuitLooperException(String message) {
            super(message);
        }
    }

    /**
     * Called on the worker thread with that thread and the Throwable, before the loop restarts.
     */
    public interface ExceptionHandler {
        public void handlerException(Thread thread, Throwable ex);
    }
}
