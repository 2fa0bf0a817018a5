/*
 * Keeps routing state for the recorder: reset sets a new baseline after a successful start, update
 * follows later routing changes, and matchesAny checks a list of ids against the current id and
 * the kept previous one.
 */
package audiocapture;

import android.media.AudioDeviceInfo;

import audio.AudioSupport;

import java.util.List;
import java.util.Objects;

// Tracks the id of the routed device; the replaced id is kept when that device passed AudioSupport.usesSco.
public final class RoutingTracker {
    /**
     * Checked by AudioRecorder.resume to force a reroute; here only reset clears it.
     */
    public boolean dirty;

    public Integer previousId, currentId;
    public boolean usesSco;

    /**
     * True when the current id or the kept previous id is in the list; a match discards the
     * previous id.
     */
    public boolean matchesAny(List<?> ids) {
        var requested = Objects.requireNonNull(ids);
        boolean ok = (currentId != null && requested.contains(currentId)) ||
            (previousId != null && requested.contains(previousId));
        if (ok) {
            previousId = null;
        }
        return ok;
    }

    public void update(AudioDeviceInfo device) {
        Integer id = device != null ? device.getId() : null;
        boolean sco = device != null && AudioSupport.usesSco(device.getType());
        // A null device or an unchanged id is ignored. Example: current 7 with SCO, then update to
        // 9, gives previous 7; without SCO, previous becomes null.
        if (id != null && (currentId == null || id.intValue() != currentId.intValue())) {
            previousId = usesSco ? currentId : null;
            currentId = id;
            usesSco = sco;
        }
    }

    public void reset(AudioDeviceInfo device) {
        currentId = device != null ? device.getId() : null;
        usesSco = device != null && AudioSupport.usesSco(device.getType());
        previousId = null;
        dirty = false;
    }
}
