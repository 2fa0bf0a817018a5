/*
 * A Runnable wrapper that lets a Telemetry send be posted; the kind picks how target is cast.
 */
package telemetry;

import plugin.RecorderHost;

/** Kinds 1 and 2 send the payload (a map, a state) to the target Telemetry; 4 sends a config to the RecorderHost's eventLog. */
public final class TelemetryEvent implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TelemetryEvent(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Every kind other than 4 treats target as a Telemetry, so a wrong target throws
        // ClassCastException.
        if (kind == 4) {
            ((RecorderHost) target).eventLog.send(payload);
        } else {
            ((Telemetry) target).send(payload);
        }
    }
}
