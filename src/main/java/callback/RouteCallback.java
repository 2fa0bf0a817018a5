/*
 * RoutingListener calls invoke on each routing change. A kind 1 callback then compares the
 * tracker's id before and after update.
 */
package callback;

import java.util.Objects;

import audiocapture.AudioRecorder;
import audiocapture.RecordingSession;
import audiocapture.RoutingTracker;

/**
 * Kind 0 answers whether a reroute failure propagates (the Boolean target). Kind 1 follows the
 * target recorder's routed device and marks its route dirty when the device changed.
 */
public final class RouteCallback {
    public final int kind;
    public final Object target;

    public RouteCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object invoke() {
        if (kind == 0) {
            return target;
        }
        AudioRecorder recorder = (AudioRecorder) target;
        RecordingSession session = recorder.session;
        // With no session there is no AudioRecord to ask, so nothing changes.
        if (session != null) {
            RoutingTracker tracker = recorder.routeTracker;
            Integer before = tracker.currentId;
            tracker.update(session.recorder.getRoutedDevice());
            // Objects.equals counts two null ids as equal. A change from null to 3 marks the route
            // dirty, while 7 to 7 does not.
            if (!Objects.equals(before, tracker.currentId)) {
                tracker.dirty = true;
            }
        }
        return null;
    }
}
