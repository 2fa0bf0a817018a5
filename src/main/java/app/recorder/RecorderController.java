/*
 * Runs the life cycle of a recording session: start replaces any current session, may wait for a
 * Bluetooth route, then runs a SessionTask that starts capture, while pause, resume and stop move
 * the session between states. Each ending goes through finishSession, which closes the input,
 * releases routing and posts telemetry the first time a session leaves a non-STOP state. The
 * session field holds the one live session, and the start task compares against it so work for a
 * replaced session is skipped. State changes post telemetry only when the state really changes.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.Objects;

import audio.AudioTypes;

import routing.AudioRouter;
import routing.HandlerTask;

import audiocapture.CompletedResult;
import audiocapture.FailedResult;
import audiocapture.ResumeResult;
import audiocapture.ResumedResult;
import audiocapture.RoutedResult;

import bluetooth.BluetoothCallback;
import bluetooth.BluetoothConnector;
import bluetooth.BluetoothFallback;
import bluetooth.BluetoothTimeout;

import errors.UnhandledStateException;

import recording.RecorderConfig;
import recording.RecorderState;
import recording.StopReason;

import util.Maps;
import util.ResultCallback;

import telemetry.Telemetry;
import telemetry.TelemetryEvent;

import events.EventBus;

import tuples.Param;

import lang.AtomicFlag;
import lang.TimeoutRef;
import lang.Values;

import bridge.HostRef;

import plugin.InputProvider;
import plugin.RecorderHost;

/**
 * Owns at most one active recording session; starting a new session stops
 * the previous one.
 */
public final class RecorderController {

    /**
     * Null when nothing is live; it is cleared before finishSession runs, so later calls and
     * pending start tasks treat that session as gone.
     */
    public RecordingSession session;
    public final AudioRouter router;
    public final InputProvider provider;
    public final HostRef host;

    public RecorderController(AudioRouter router, InputProvider provider, HostRef host) {
        this.router = router;
        this.provider = provider;
        this.host = host;
    }

    public final void start(RecorderConfig config, ResultCallback callback) {
        // The previous session ends with its file kept and STOP as the reason before the new one
        // takes its place.
        this.stopSession(false, StopReason.STOP);
        // The field is set before the task runs, which is what SessionTask checks to detect that a
        // newer start replaced this one.
        RecordingSession session = this.session = new RecordingSession(this.provider.create(config), config);
        SessionTask task = new SessionTask(this, session, callback, 0);
        AudioRouter inner = (AudioRouter) this.router.inner;
        HandlerTask handlerTask = new HandlerTask(0, task);
        Handler handler = (Handler) inner.handler;
        // Without a Bluetooth preference the task runs at once on the calling thread.
        if (!config.preferBluetooth) {
            handlerTask.run();
            return;
        }
        AudioDeviceInfo device = config.device;
        // A chosen non-Bluetooth device stops the router's current routing and starts at once; a
        // null device falls through to the Bluetooth path.
        if (device != null && !AudioTypes.isBluetoothType(device.getType())) {
            inner.stop();
            handlerTask.run();
            return;
        }
        // With no connector yet, one is created and the start waits on it; the flag and timeoutRef
        // are shared by the timeout, the fallback and the callback, and each holds the same
        // handlerTask.
        if (inner.bluetooth == null) {
            AtomicFlag flag = new AtomicFlag();
            TimeoutRef timeoutRef = new TimeoutRef();
            BluetoothTimeout timeout = new BluetoothTimeout(flag, inner, timeoutRef, handlerTask, 0);
            // The ref is filled after construction because the timeout is built with the ref
            // itself.
            timeoutRef.value = timeout;
            inner.inner = new BluetoothFallback(flag, inner, timeoutRef, handlerTask);
            // Give the Bluetooth connection 2.5 s before the timeout runs.
            handler.postDelayed(timeout, 2500L);
            BluetoothConnector connector = new BluetoothConnector((Context) inner.context, handler);
            inner.bluetooth = connector;
            try {
                connector.start(new BluetoothCallback(flag, inner, timeoutRef, handlerTask, 0));
                return;
            } catch (Exception e) {
                // A failing connector start is logged and routing is stopped, and the method
                // returns without running handlerTask here.
                Log.w("d", "Cannot start Bluetooth: " + e.getMessage());
                inner.stop();
                return;
            }
        }
        // An existing connector means Bluetooth is already set up, so the task runs at once.
        handlerTask.run();
    }

    /**
     * Returns the path only if the session was not already in STOP, and null when there is no
     * session; partial reaches finishSession as deleteFile, and flag 8 clears the error.
     */
    public final String stopSession(boolean partial, StopReason reason) {
        RecordingSession session = this.session;
        if (session != null) {
            this.session = null;
            boolean wasRecording = session.state != RecorderState.STOP;
            finishSession(this, session, partial, reason, null, 8);
            if (wasRecording) {
                return session.config.path;
            }
            return null;
        }
        return null;
    }

    public final void failSession(RecordingSession session, Exception error) {
        this.session = null;
        finishSession(this, session, false, StopReason.ERROR, error, 2);
    }

    public final void setState(RecordingSession session, RecorderState newState) {
        // Equal states return early, so no duplicate telemetry event is posted.
        if (session.state == newState) return;
        session.state = newState;
        Telemetry eventLog = ((RecorderHost) this.host.recorder).eventLog;
        Objects.requireNonNull(eventLog);
        EventBus.post(new TelemetryEvent(2, eventLog, newState));
    }

    /** Bits 2 and 8 of flags reset deleteFile and error to their defaults. */
    public static void finishSession(RecorderController controller, RecordingSession session, boolean deleteFile, StopReason reason, Exception error, int flags) {
        // Example: failSession passes 2, so the file is never deleted on error; stopSession passes
        // 8, so error becomes null and the caller's deleteFile stands.
        if ((flags & 2) != 0) {
            deleteFile = false;
        }
        String path = null;
        if ((flags & 8) != 0) {
            error = null;
        }
        HostRef host = controller.host;
        // Close returns its failure instead of throwing, so routing is still released and
        // telemetry still posted.
        Throwable releaseError = session.input.close(deleteFile);
        try {
            controller.router.release(session.config);
        } catch (Throwable th) {
            // Release failures are reported and swallowed so the session still finishes.
            HostRef.report(th);
        }
        // Only a session not yet in STOP posts telemetry, so a second finish of the same session
        // posts nothing beyond the close error report.
        if (session.state != RecorderState.STOP) {
            session.state = RecorderState.STOP;
            if (!deleteFile) {
                // A deleted file is reported with a null path.
                path = session.config.path;
            }
            // The caller's error takes priority over the close error; a failure with no message
            // falls back to toString.
            Throwable failure = (error != null ? error : releaseError);
            String errorText = null;
            if (failure != null) {
                errorText = failure.getMessage();
                if (errorText == null) errorText = failure.toString();
            }
            RecorderHost recorder = (RecorderHost) host.recorder;
            Telemetry recordingChangedLog = recorder.eventLog;
            Objects.requireNonNull(recordingChangedLog);
            EventBus.post(new TelemetryEvent(1, recordingChangedLog, Maps.toMap(
                new Param("state", 2),
                new Param("reason", reason.label),
                new Param("path", path),
                new Param("error", errorText))));
            Telemetry stateSyncLog = recorder.stateLog;
            Objects.requireNonNull(stateSyncLog);
            // The state sync task is posted after the recording-changed event.
            EventBus.post(new HandlerTask(2, stateSyncLog));
        }
        if (releaseError != null) {
            // The close error is reported even when the session was already stopped.
            HostRef.report(releaseError);
        }
    }

    public final void pause() {
        RecordingSession session = this.session;
        if (session == null) return;
        // Ordinal 0 goes straight to releasing routing, ordinal 1 first asks the input to pause,
        // ordinal 2 returns unchanged, and any other ordinal throws.
        int ordinal = session.state.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) return;
                throw new UnhandledStateException();
            }
            // A false answer or a failure, which also ends the session, leaves routing and state
            // untouched.
            if (!prepareToPause(session)) return;
        }
        this.router.release(session.config);
        setState(session, RecorderState.PAUSE);
    }

    /**
     * Returns the input's answer; an exception ends the session with ERROR, is reported, and
     * yields false.
     */
    public final boolean prepareToPause(RecordingSession session) {
        try {
            return session.input.pause();
        } catch (Exception e) {
            failSession(session, e);
            HostRef.report(e);
            return false;
        }
    }

    /**
     * Returns a failure instead of throwing it, or null on success or when no session is paused.
     */
    public final Throwable resume() {
        AudioRouter router = this.router;
        RecordingSession session = this.session;
        if (session == null || session.state != RecorderState.PAUSE) {
            return null;
        }
        ResumeResult result = null;
        try {
            router.route(session.config);
            AudioDeviceInfo device = session.device;
            // The device remembered at session start is mapped through the router before resuming;
            // with none, the input resumes with null.
            AudioDeviceInfo resolved = device != null ? router.resolveDevice(device) : null;
            result = session.input.resume(resolved);
        } catch (Exception error) {
            // Routing is undone whenever the session stays paused. On FailedResult, failSession
            // releases it through finishSession.
            router.release(session.config);
            return error;
        }
        // No usable input keeps the session paused. A FailedResult ends it.
        if (Values.equal(result, CompletedResult.idle)) {
            router.release(session.config);
            return new RecorderException("No input device available to resume recording.");
        } else if (result instanceof FailedResult) {
            Exception error2 = ((FailedResult) result).error;
            failSession(session, error2);
            return error2;
        } else {
            // RoutedResult updates the device, ResumedResult resumes without one, and any other
            // result throws.
            if (result instanceof RoutedResult) {
                updateDevice(session, ((RoutedResult) result).device);
            } else if (!Values.equal(result, ResumedResult.INSTANCE)) {
                throw new UnhandledStateException();
            }
            // Only a routed or plain resume reaches RECORD.
            setState(session, RecorderState.RECORD);
            return null;
        }
    }

    public final void updateDevice(RecordingSession session, AudioDeviceInfo device) {
        String key;
        // Devices are keyed as type and address joined by a colon on API 28 and later when the
        // address is non-empty, otherwise by id; for example id 12 gives the key "12".
        if (device == null) {
            key = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String address = device.getAddress();
            Objects.requireNonNull(address);
            if (address.length() != 0) {
                key = device.getType() + ":" + device.getAddress();
            } else {
                key = String.valueOf(device.getId());
            }
        } else {
            key = String.valueOf(device.getId());
        }
        AudioDeviceInfo oldDevice = session.config.device;
        String oldKey = null;
        if (oldDevice != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String address2 = oldDevice.getAddress();
                Objects.requireNonNull(address2);
                if (address2.length() != 0) {
                    oldKey = oldDevice.getType() + ":" + oldDevice.getAddress();
                } else {
                    oldKey = String.valueOf(oldDevice.getId());
                }
            } else {
                oldKey = String.valueOf(oldDevice.getId());
            }
        }
        // Two null devices give equal null keys, so no event is posted.
        boolean deviceChanged = !Values.equal(key, oldKey);
        // The config is replaced on every call and the event is posted only when the key differs;
        // session.device keeps its starting value.
        RecorderConfig updatedConfig = RecorderConfig.copyWith(session.config, 0, 0, 0, device, 1048543);
        session.config = updatedConfig;
        if (deviceChanged) {
            RecorderHost recorder = (RecorderHost) this.host.recorder;
            EventBus.post(new TelemetryEvent(4, recorder, updatedConfig));
        }
    }

    public final String stopAndRelease(boolean deleteFile) {
        AudioRouter inner = (AudioRouter) this.router.inner;
        // The finally block stops the router's inner part even if stopSession throws; deleteFile
        // reaches stopSession as its partial argument.
        try {
            return this.stopSession(deleteFile, StopReason.STOP);
        } finally {
            inner.stop();
        }
    }
}
