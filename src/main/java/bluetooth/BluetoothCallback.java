/*
 * The connection, timeout and fallback contenders are built with the same AtomicFlag, TimeoutRef,
 * router and task, so the start task runs at most once per start.
 */
package bluetooth;

import android.os.Handler;

import lang.AtomicFlag;
import lang.TimeoutRef;
import routing.AudioRouter;
import routing.HandlerTask;

/**
 * The SCO connection, the timeout and the fallback race for one start: whichever runs first claims
 * the flag, removes the timeout, clears the router's pending fallback and runs the start task.
 */
public class BluetoothCallback implements Runnable {
    public final AtomicFlag flag;
    public final AudioRouter router;
    public final TimeoutRef timeout;
    public final HandlerTask task;
    public final int kind;

    public BluetoothCallback(AtomicFlag flag, AudioRouter router, TimeoutRef timeout, HandlerTask task, int kind) {
        this.flag = flag;
        this.router = router;
        this.timeout = timeout;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // compareAndSet lets exactly one contender through; later ones return without touching the
        // handler or router.
        if (!flag.compareAndSet(false, true)) {
            return;
        }
        ((Handler) router.handler).removeCallbacks(timeout.value);
        router.inner = null;
        task.run();
    }
}
