/*
 * The target's type must match the kind: kind 0 needs a functions.Task, whose result is dropped,
 * and any other kind needs a Telemetry, or the cast throws.
 */
package routing;

import functions.Task;
import recording.RecorderState;
import telemetry.Telemetry;

/** Kind 0 runs the Task; kind 2 tells the state Telemetry that the session ended. */
public final class HandlerTask implements Runnable {
    public final int kind;
    public final Object target;

    public HandlerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((Task) target).run();
        } else {
            ((Telemetry) target).send(RecorderState.STOP);
        }
    }
}
