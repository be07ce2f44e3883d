/*
 * One step of this package's TaskChain: then() attaches the chain and position, and proceed runs
 * the task at index + 1 only once. Before it is attached, proceed does nothing.
 */
package shared.sdk.lib.common.base.core.utils.task;

/**
 * 任务链中的一个任务：完成后调用 proceed() 执行下一个，重复调用无效
 */
public abstract class InitTask {

    private TaskChain chain;

    private int index;

    private boolean proceeded;

    void attach(TaskChain chain, int index) {
        this.chain = chain;
        this.index = index;
    }

    public abstract void run();

    public void proceed() {
        if (proceeded || chain == null) {
            return;
        }
        proceeded = true;
        chain.runAt(index + 1);
    }
}
