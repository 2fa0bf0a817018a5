/*
 * close uses shutdownNow, so a running task is interrupted and queued ones are dropped.
 */
package tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One worker thread; close interrupts its task and waits for it to end. */
public final class TaskExecutor extends ThreadPoolExecutor implements AutoCloseable {
    public TaskExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    public void close() {
        shutdownNow();
        boolean interrupted = false;
        while (!isTerminated()) {
            try {
                awaitTermination(1, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // An interrupt of the closing thread does not stop the wait; it is remembered and
                // restored after the worker has ended.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
