/*
 * Runs BaseTasks one after another. add wires each task's finish callback to run the next index.
 * Every step, including the final Listener call, is run on the main thread through
 * ThreadUtils.runOnMainThread.
 */
package lib.foundation.base.android.common.core.util.task;

import java.util.ArrayList;
import java.util.List;

import app.common.util.ThreadUtils;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

/**
 * 按添加顺序执行的步骤链：每个步骤 finish() 后在主线程执行下一个，最后一个完成后回调 Listener
 */
public class TaskChain {

    private final List<BaseTask> tasks = new ArrayList<>();

    private Listener listener;

    public TaskChain add(BaseTask task) {
        // Captured at add time: the first task added gets next = 1, the second next = 2. Adding
        // the same task twice overwrites its callback with the later index.
        final int next = tasks.size() + 1;
        task.setOnFinished(new Runnable() {
            @Override
            public void run() {
                runAt(next);
            }
        });
        tasks.add(task);
        return this;
    }

    public TaskChain setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // An empty chain goes straight to the listener, if one is set.
        runAt(0);
    }

    private void runAt(final int index) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (index < tasks.size()) {
                    tasks.get(index).execute();
                } else if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * 全部步骤完成后的回调
     */
    public static class Listener {
        public void onFinish() {
        }
    }
}
