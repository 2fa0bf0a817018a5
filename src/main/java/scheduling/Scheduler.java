/*
 * Each call starts a new single-thread TaskExecutor; the caller must close it to stop the thread.
 */
package scheduling;

import tasks.TaskExecutor;

public final class Scheduler {
    /** Runs the task on a thread of its own; the returned executor ends it. */
    public TaskExecutor schedule(Runnable task) {
        TaskExecutor executor = new TaskExecutor();
        executor.execute(task);
        return executor;
    }
}
