/*
 * Holds one recording's capture input, current config and state; it starts in STOP at -160 dB and
 * keeps the device from the starting config even after config is replaced.
 */
package app.recorder;

import android.media.AudioDeviceInfo;

import java.util.Objects;

import audiocapture.AudioCapture;

import recording.RecorderConfig;
import recording.RecorderState;

public final class RecordingSession {
    public final AudioCapture input;
    public RecorderConfig config;
    public final AudioDeviceInfo device;
    public RecorderState state;
    public double levelDb;

    public RecordingSession(AudioCapture input, RecorderConfig config) {
        Objects.requireNonNull(input);
        this.input = input;
        this.config = config;
        this.device = config.device;
        this.state = RecorderState.STOP;
        this.levelDb = -160.0;
    }
}
