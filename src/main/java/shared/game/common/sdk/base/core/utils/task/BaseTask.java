/*
 * Base for chain steps: subclasses implement execute and call finish when done. The synchronized
 * check lets finish fire onFinished at most once, even across threads, and the callback then runs
 * outside the lock.
 */
package shared.game.common.sdk.base.core.utils.task;

/**
 * 步骤链中的一个步骤：完成后调用 finish() 执行下一个，重复调用无效
 */
public abstract class BaseTask {

    private Runnable onFinished;

    private boolean finished;

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    public abstract void execute();

    public void finish() {
        synchronized (this) {
            // Without a callback, finish returns without setting finished, so a later finish can
            // still fire.
            if (finished || onFinished == null) {
                return;
            }
            finished = true;
        }
        onFinished.run();
    }
}
