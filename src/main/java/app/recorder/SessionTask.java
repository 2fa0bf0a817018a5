/*
 * Runs a work item whose kind selects the job: kind 0 starts capture for a controller's session,
 * and any other kind hands a config to a host's starter. The fields are untyped and cast per kind,
 * so callers must pair owner, session and callback types with the kind they pass. Both branches
 * return Unit and report their outcome through the callback.
 */
package app.recorder;

import kotlin.Unit;

import java.util.Objects;

import recording.RecorderConfig;
import recording.RecorderState;
import recording.StopReason;
import util.ResultCallback;
import telemetry.TelemetryEvent;
import events.EventBus;
import functions.Task;
import plugin.RecorderHost;
import plugin.StartCallback;

public final class SessionTask implements Task {
    public final Object owner;
    public final Object session;
    public final Object callback;
    public final int kind;

    public SessionTask(Object owner, Object session, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0: {
                RecorderController controller = (RecorderController) this.owner;
                RecordingSession session = (RecordingSession) this.session;
                ResultCallback callback = (ResultCallback) this.callback;
                // A session replaced since scheduling is skipped, and the callback gets null just
                // as on success.
                if (controller.session != session) {
                    callback.onResult(null);
                } else {
                    try {
                        RecorderConfig config = session.input.start();
                        RecorderConfig oldConfig = session.config;
                        Objects.requireNonNull(config);
                        boolean changed = true;
                        // An unchanged format still posts an event when the old config is marked
                        // dirty.
                        if (config.sampleRate == oldConfig.sampleRate && config.channelCount == oldConfig.channelCount && config.encoding == oldConfig.encoding && !session.config.dirty) {
                            changed = false;
                        }
                        if (changed) {
                            RecorderHost recorderHost = (RecorderHost) controller.host.recorder;
                            EventBus.post(new TelemetryEvent(4, recorderHost, config));
                        }
                        // The started config is stored before routing, so routing and later stops
                        // use the format the input actually opened with.
                        session.config = config;
                        controller.router.route(config);
                        controller.setState(session, RecorderState.RECORD);
                    } catch (Exception e) {
                        // Any failure, routing included, stops the current session with its file
                        // kept and passes the error to the callback.
                        controller.stopSession(false, StopReason.STOP);
                        callback.onResult(e);
                        return Unit.INSTANCE;
                    }
                    callback.onResult(null);
                }
                return Unit.INSTANCE;
            }
            default: {
                RecorderHost host = (RecorderHost) this.owner;
                RecorderConfig config = (RecorderConfig) this.session;
                StartCallback outerCallback = (StartCallback) this.callback;
                try {
                    // Exceptions thrown by the starter go to RecorderHost.fail instead of through
                    // the callback wrapper.
                    host.starter.start(config, new ResultCallback(outerCallback, host));
                } catch (Exception e) {
                    RecorderHost.fail(outerCallback, e);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
