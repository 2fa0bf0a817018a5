/*
 * Each capture gets a fresh Scheduler and a main-looper Handler, with a kind 0 RouteCallback
 * answering Boolean.TRUE.
 */
package plugin;

import android.os.Handler;
import android.os.Looper;

import audiocapture.AudioRecorder;
import callback.RouteCallback;
import recording.RecorderConfig;
import scheduling.Scheduler;

/** Makes the capture for each new session. */
public final class InputProvider {
    public AudioRecorder create(RecorderConfig config) {
        // A reroute failure propagates, so the capture reports it instead of staying idle.
        return new AudioRecorder(config, null, new Scheduler(), new Handler(Looper.getMainLooper()),
            new RouteCallback(0, Boolean.TRUE));
    }
}
