/*
 * Behaves exactly as BluetoothCallback; only the name and the kind passed through set it apart
 * from the other contenders.
 */
package bluetooth;

import lang.AtomicFlag;
import lang.TimeoutRef;
import routing.AudioRouter;
import routing.HandlerTask;

/** Starts the recording when SCO has not connected in time. */
public final class BluetoothTimeout extends BluetoothCallback {
    public BluetoothTimeout(AtomicFlag flag, AudioRouter router, TimeoutRef timeout, HandlerTask task, int kind) {
        super(flag, router, timeout, task, kind);
    }
}
