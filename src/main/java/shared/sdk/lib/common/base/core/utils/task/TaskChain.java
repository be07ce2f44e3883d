/*
 * Runs InitTasks in order and synchronously. Each run is a direct call, so a task that calls
 * proceed inside run starts the next task on the same stack. Past the last index nothing happens,
 * and there is no completion callback.
 */
package shared.sdk.lib.common.base.core.utils.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序执行的任务链：start() 在当前线程同步执行第一个任务，每个任务 proceed() 后执行下一个
 */
public class TaskChain {

    private final List<InitTask> tasks = new ArrayList<>();

    public TaskChain then(InitTask task) {
        task.attach(this, tasks.size());
        tasks.add(task);
        return this;
    }

    public void start() {
        runAt(0);
    }

    void runAt(int index) {
        if (index < tasks.size()) {
            tasks.get(index).run();
        }
    }
}
