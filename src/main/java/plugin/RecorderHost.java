/*
 * Builds one router pair on the main looper, where the outer AudioRouter's inner is a second
 * router. It hands that pair, an InputProvider and a HostRef to itself to the RecorderController.
 * eventLog and stateLog are separate streams, each delivering only to its own listener.
 */
package plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.recorder.RecorderController;
import app.recorder.SessionTask;
import bridge.HostRef;
import events.EventBus;
import recording.RecorderConfig;
import routing.AudioRouter;
import routing.HandlerTask;
import telemetry.Telemetry;

/** The recorder plugin: owns the controller and the event streams that report to the app. */
public final class RecorderHost {
    public final Telemetry eventLog = new Telemetry();
    public final Telemetry stateLog = new Telemetry();
    public final RecorderController starter;

    public RecorderHost(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        AudioRouter router = new AudioRouter(context, handler, new AudioRouter(context, handler, null));
        this.starter = new RecorderController(router, new InputProvider(), new HostRef(this));
    }

    /** Starts a recording on the main looper; the callback gets null or the error. */
    public void start(RecorderConfig config, StartCallback callback) {
        // Even a call on the main thread queues the SessionTask, so start returns before anything
        // is recorded.
        EventBus.post(new HandlerTask(0, new SessionTask(this, config, callback, 1)));
    }

    public static void fail(StartCallback callback, Exception error) {
        // The error is logged before the callback gets it.
        HostRef.report(error);
        callback.onStarted(error);
    }
}
