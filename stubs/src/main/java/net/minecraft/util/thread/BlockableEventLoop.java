// Stand-in for Minecraft's net.minecraft.util.thread.BlockableEventLoop (SRG names as the mod calls them): a single-thread task queue,
// owned by the thread that creates it.
package net.minecraft.util.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final List<R> pending = new ArrayList<>();
    private final Thread thread = Thread.currentThread();
    private int runningTasks;

    protected abstract R wrapRunnable(Runnable runnable);
    protected abstract boolean shouldRun(R task);

    public synchronized void m_6937_(R task) { pending.add(task); } // tell

    /** Runs inline on the loop's own thread, except from inside a queued task; queued from there or any other thread (as the reentrant server loop does). */
    @Override
    public void execute(Runnable runnable) {
        if (runningTasks > 0 || Thread.currentThread() != thread) m_6937_(wrapRunnable(runnable)); else runnable.run();
    }

    /** Host: runs every queued task that is due, in queue order, including ones queued meanwhile. */
    public synchronized void runAllTasks() {
        boolean ran = true;
        while (ran) {
            ran = false;
            for (int i = 0; i < pending.size(); i++) {
                R task = pending.get(i);
                // Skips a task not due and runs later ones; Minecraft stops at the first.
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
