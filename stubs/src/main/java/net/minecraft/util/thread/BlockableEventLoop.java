// Stand-in for Minecraft's net.minecraft.util.thread.BlockableEventLoop (SRG names as the mod calls them): a single-thread task queue.
package net.minecraft.util.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final List<R> pending = new ArrayList<>();
    private int runningTasks;

    protected abstract R wrapRunnable(Runnable runnable);
    protected abstract boolean shouldRun(R task);

    public void m_6937_(R task) { pending.add(task); } // tell

    /** Runs inline, except from inside a queued task, where it is queued (as the reentrant server loop does). */
    @Override
    public void execute(Runnable runnable) {
        if (runningTasks > 0) m_6937_(wrapRunnable(runnable)); else runnable.run();
    }

    /** Host: runs every queued task that is due, in queue order, including ones queued meanwhile. */
    public void runAllTasks() {
        boolean ran = true;
        while (ran) {
            ran = false;
            for (int i = 0; i < pending.size(); i++) {
                R task = pending.get(i);
                if (!shouldRun(task)) continue;
                pending.remove(i);
                runningTasks++;
                try { task.run(); } finally { runningTasks--; }
                ran = true;
                break;
            }
        }
    }
}
