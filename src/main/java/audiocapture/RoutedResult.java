/*
 * Because device may be null, read it with a null check before using its id.
 */
package audiocapture;

import android.media.AudioDeviceInfo;

/** Recording runs on the device, or on another one the system routed to when device is null. */
public final class RoutedResult implements SelectionResult {
    public final AudioDeviceInfo device;

    public RoutedResult(AudioDeviceInfo device) {
        this.device = device;
    }
}
