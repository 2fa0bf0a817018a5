/*
 * Same race as its parent with kind 0; AudioRouter.stop runs it as the pending fallback held in
 * inner.
 */
package bluetooth;

import lang.AtomicFlag;
import lang.TimeoutRef;
import routing.AudioRouter;
import routing.HandlerTask;

/** Starts the recording when the router stops before SCO connected. */
public final class BluetoothFallback extends BluetoothCallback {
    public BluetoothFallback(AtomicFlag flag, AudioRouter router, TimeoutRef timeout, HandlerTask task) {
        super(flag, router, timeout, task, 0);
    }
}
