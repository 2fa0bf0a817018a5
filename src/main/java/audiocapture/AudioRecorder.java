/*
 * Records microphone audio through the AudioRecord held in a RecordingSession and streams it to an
 * AudioSink as little-endian 16-bit PCM bytes. start opens the sink and session, starts recording,
 * attaches a routing listener on the handler and posts the periodic tick. pump moves complete
 * sample blocks from the recorder to the sink and updates the peak level. pause, resume, setDevice
 * and close all work on the same mutable session, sink, executor and paused/deviceLost flags.
 * releaseResources nulls session and sink, so every later call treats the recorder as idle until
 * start runs again.
 */
package audiocapture;

import common.RoutingListener;
import common.TickTask;

import audio.AudioSupport;

import callback.RouteCallback;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.audiofx.AudioEffect;
import android.os.Handler;

import app.recorder.RecorderDeadException;

import logging.Logger;

import output.AudioSink;

import recording.RecorderConfig;

import text.Strings;

import tasks.TaskExecutor;

import scheduling.Scheduler;

import factory.SessionBuilder;

import policy.ErrorPolicy;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class AudioRecorder implements AudioCapture {
    public final RecorderConfig config;
    public final ErrorPolicy gate;
    public final Scheduler scheduler;
    public final Handler handler;
    public final RouteCallback errorPolicy;
    public final SessionBuilder builder;
    /**
     * Its dirty flag makes resume go through setDevice instead of restarting the existing
     * recorder.
     */
    public final RoutingTracker routeTracker = new RoutingTracker();
    public final TickTask tickTask = new TickTask(5, this);
    /**
     * Null before start and after releaseResources; each public method checks it first.
     */
    public RecordingSession session;
    public AudioSink sink;
    public TaskExecutor executor;
    /**
     * While either flag is set, flush skips pump, getLevelDb reports -160, and applyDevice
     * reroutes the session instead of only setting a preferred device.
     */
    public boolean paused, deviceLost;

    public AudioRecorder(
        RecorderConfig config, ErrorPolicy gate, Scheduler scheduler, Handler handler,
        RouteCallback errorPolicy
    ) {
        this.config = Objects.requireNonNull(config);
        this.gate = gate;
        this.scheduler = scheduler;
        this.handler = Objects.requireNonNull(handler);
        this.errorPolicy = errorPolicy;
        this.builder = SessionBuilders.DEFAULT;
    }

    @Override
    public RecorderConfig start() throws Exception {
        // Replaced by the config that AudioSupport.open returns, and that adjusted config is what
        // start returns.
        var cfg = config;
        AudioSink newSink;
        MediaFormat format;
        RecordingSession s;
        try {
            AudioSupport.validate(cfg);
            var opened = AudioSupport.open(
                cfg, new RecorderCallback(this, 0)
            );
            newSink = opened.sink;
            format = opened.format;
            cfg = opened.config;
            // Sink and session reach the fields before anything else can throw, so
            // releaseResources in the catch can close whatever was already opened.
            sink = newSink;
            s = session = (RecordingSession) builder.create(cfg, format);
            newSink.open();
            if (!startRecording(s)) {
                throw new Exception("PCM reader failed to start.");
            }
            var h = handler;
            RouteCallback callback = new RouteCallback(1, this);
            // The listener and handler are stored on the session so releaseResources can
            // unregister the listener later.
            var listener = s.routingListener = new RoutingListener(1, callback);
            s.routingHandler = h;
            s.recorder.addOnRoutingChangedListener(listener, h);
            executor = scheduler.schedule(new RecorderCallback(this, 1));
        } catch (Exception e) {
            releaseResources();
            throw e;
        }
        // The tick is posted only after setup has fully succeeded.
        scheduleTick();
        return cfg;
    }

    @Override
    public SelectionResult setDevice(AudioDeviceInfo target) {
        var s = session;
        if (s == null) {
            return CompletedResult.idle;
        }
        try {
            return applyDevice(s, target);
        } catch (Exception e) {
            handler.removeCallbacks(tickTask);
            releaseResources();
            return new FailedResult(e);
        }
    }

    @Override
    public ResumeResult resume(AudioDeviceInfo target) {
        var s = session;
        if (s == null) {
            Logger.warn("Capture cannot resume.");
            return null;
        }
        // Fast path when routing has not changed and the device is not lost: the existing recorder
        // is simply restarted.
        if (!routeTracker.dirty && !deviceLost) {
            if (startRecording(s)) {
                paused = false;
                scheduleTick();
                return ResumedResult.INSTANCE;
            }
            // A failed restart marks the device as lost, so setDevice reroutes the session rather
            // than just setting a preferred device.
            deviceLost = true;
        }
        return setDevice(target);
    }

    @Override
    public boolean pause() {
        var s = session;
        if (s == null) {
            return false;
        }
        var h = handler;
        var r = tickTask;
        // The pending tick is cancelled first, so no tick pumps data after the pause has been
        // flushed.
        h.removeCallbacks(r);
        // Writes every complete block still waiting but keeps a partial block in the session for
        // later.
        var e = flush(false);
        if (e != null) {
            // A dead recorder is tolerated and recorded as device loss so resume will reroute; any
            // other error releases everything and escapes unchecked.
            if (!(e instanceof RecorderDeadException)) {
                h.removeCallbacks(r);
                releaseResources();
                throw sneakyThrow(e);
            }
            deviceLost = true;
        }
        paused = true;
        // stop is skipped when the recorder is lost or already stopped.
        if (!deviceLost && s.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            s.recorder.stop();
        }
        return true;
    }

    @Override
    public double getLevelDb() {
        var s = session;
        if (s != null && !paused && !deviceLost) {
            return s.levelDb;
        }
        // -160 dB is the same silence floor that pump uses.
        return -160.0;
    }

    @Override
    public Exception close(boolean deleteFile) {
        handler.removeCallbacks(tickTask);
        // flush(true) also writes any partial block left in the buffer.
        var ex = flush(true);
        var releaseError = releaseResources();
        // A release error takes precedence over a flush error, and a dead-recorder flush error is
        // dropped, so close then returns null.
        if (releaseError == null) {
            if (ex == null || ex instanceof RecorderDeadException) {
                ex = null;
            }
        } else {
            ex = releaseError;
        }
        // The file is deleted only after the sink is closed; the result of delete and any
        // SecurityException are ignored.
        if (deleteFile) {
            var path = config.path;
            if (path != null) {
                try {
                    var file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
        return ex;
    }

    public static void pump(RecordingSession session, AudioSink sink) {
        // Checked failures pass through undeclared; callers catch Exception.
        try {
            // Each pass reads into the free tail of the buffer; a full block is written and the
            // loop continues, and a short fill ends the call. Example: block 1024, filled 1000,
            // read 24 writes 2048 bytes; a following read of 10 leaves filled 10 and returns.
            for (;;) {
                var pcm = session.pcm;
                var buf = pcm.samples;
                var blockSize = buf.length;
                var recorder = session.recorder;
                var filled = session.filled;
                // With READ_NON_BLOCKING the read returns 0 rather than waiting when no samples
                // are available.
                int samplesRead = recorder.read(buf, filled, blockSize - filled, AudioRecord.READ_NON_BLOCKING);
                if (samplesRead < 0) {
                    switch (samplesRead) {
                        // A dead object gets its own exception type so pause and close can treat
                        // it as device loss rather than as a fatal error.
                        case AudioRecord.ERROR_DEAD_OBJECT:
                            throw new RecorderDeadException(
                                "Error when reading audio data: " +
                                    "ERROR_DEAD_OBJECT: Object no longer valid, needs recreation"
                            );
                        default:
                            String cause;
                            switch (samplesRead) {
                                case AudioRecord.ERROR:
                                    cause = "ERROR: Generic operation failure";
                                    break;
                                case AudioRecord.ERROR_BAD_VALUE:
                                    cause = "ERROR_BAD_VALUE: Invalid value used";
                                    break;
                                case AudioRecord.ERROR_INVALID_OPERATION:
                                    cause = "ERROR_INVALID_OPERATION: Failure due to improper method use";
                                    break;
                                default:
                                    cause = Strings.concat("Unknown error code: ", samplesRead);
                                    break;
                            }
                            throw new Exception("Error when reading audio data: " + cause);
                    }
                }
                filled += samplesRead;
                session.filled = filled;
                byte[] readBuf;
                if (filled < blockSize) {
                    readBuf = new byte[0];
                } else {
                    // The buffer is reused from index 0 for the next block once this one has been
                    // taken.
                    session.filled = 0;
                    if (buf.length == 0) {
                        throw new NoSuchElementException();
                    }
                    // The level comes from the largest absolute sample; negation widens the short
                    // to int, so -32768 becomes 32768.
                    var peak = buf[0];
                    var magnitude = peak > 0 ? peak : -peak;
                    for (var i = 1; i < buf.length; i++) {
                        var sample = buf[i];
                        var v = sample > 0 ? sample : -sample;
                        if (magnitude < v) {
                            magnitude = v;
                        }
                    }
                    double level;
                    if (magnitude == 0) {
                        level = -160.0;
                    } else {
                        // Example: a peak of 3277 gives 20*log10(0.1), about -20 dB.
                        level = 20 * Math.log10(magnitude / 32767.0);
                        // Values that are not negative are clamped to 0, such as the slightly
                        // positive result for a peak of 32768.
                        if (!(0.0 > level)) {
                            level = 0.0;
                        }
                    }
                    session.levelDb = level;
                    // Each sample becomes two little-endian bytes, so a 1024-sample block yields
                    // 2048 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(blockSize * 2).order(ByteOrder.LITTLE_ENDIAN);
                    buffer.asShortBuffer().put(buf, 0, blockSize);
                    readBuf = buffer.array();
                }
                if (readBuf.length == 0) {
                    // finish runs at the end of every pump call, after the last complete block has
                    // been written.
                    sink.finish();
                    return;
                }
                sink.write(readBuf);
            }
        } catch (Exception e) {
            // Checked exceptions, including RecorderDeadException, leave as unchecked throws.
            throw sneakyThrow(e);
        }
    }

    public SelectionResult applyDevice(RecordingSession session, AudioDeviceInfo target)
        throws InterruptedException {
        // A stopped recorder (lost or paused) needs the session rerouted; a live one only gets a
        // new preferred device.
        if (deviceLost || paused) {
            try {
                session.reroute(target);
            } catch (Exception e) {
                // errorPolicy decides whether a reroute failure propagates, so that setDevice
                // releases everything, or is reported as idle with the session kept.
                if ((Boolean) errorPolicy.invoke()) {
                    throw e;
                }
                return CompletedResult.idle;
            }
        } else {
            session.recorder.setPreferredDevice(target);
        }
        // A failed start keeps the session but marks it lost, so a later resume or setDevice
        // reroutes again.
        if (!startRecording(session)) {
            deviceLost = true;
            return CompletedResult.idle;
        }
        deviceLost = false;
        paused = false;
        scheduleTick();
        AudioDeviceInfo routedDevice = session.recorder.getRoutedDevice();
        Integer routedId = routedDevice != null ? routedDevice.getId() : null;
        // The requested device is only reported when routing did not pick another one.
        if (target != null && routedId != null && routedId != target.getId()) {
            target = null;
        }
        return new RoutedResult(target);
    }

    public Exception flush(boolean drain) {
        var s = session;
        var t = sink;
        // Returns null and does nothing before start or after release.
        if (t == null || s == null) {
            return null;
        }
        try {
            if (!paused && !deviceLost) {
                pump(s, t);
            }
            // Draining converts the leftover partial block, for example 300 samples into 600
            // bytes, and resets filled so it is never written twice.
            if (drain) {
                var filled = s.filled;
                byte[] remaining;
                if (filled == 0) {
                    remaining = new byte[0];
                } else {
                    var pcm = s.pcm;
                    ByteBuffer buffer = ByteBuffer.allocate(filled * 2).order(ByteOrder.LITTLE_ENDIAN);
                    buffer.asShortBuffer().put(pcm.samples, 0, filled);
                    remaining = buffer.array();
                    s.filled = 0;
                }
                if (remaining.length == 0) {
                    remaining = null;
                }
                if (remaining != null) {
                    t.write(remaining);
                }
            }
            return null;
        } catch (Exception e) {
            // Errors are returned rather than thrown so that close and pause can decide what to do
            // with them.
            return e;
        }
    }

    public Exception releaseResources() {
        var s = session;
        var oldSink = sink;
        // The fields are cleared before any teardown step, so the recorder reads as idle even if a
        // later step fails.
        session = null;
        sink = null;
        var e = executor;
        if (e != null) {
            // An ExecutorService that is not AutoCloseable is shut down and awaited; the first
            // interrupt switches to shutdownNow, and the interrupt flag is restored afterwards.
            // The common ForkJoinPool is left running.
            if (e instanceof AutoCloseable) {
                e.close();
            } else {
                if (!((Object) e instanceof ExecutorService es)) {
                    throw new IllegalArgumentException();
                }
                if (es != ForkJoinPool.commonPool()) {
                    boolean terminated = es.isTerminated();
                    if (!terminated) {
                        es.shutdown();
                        boolean interrupted = false;
                        while (!terminated) {
                            try {
                                terminated = es.awaitTermination(1, TimeUnit.DAYS);
                            } catch (InterruptedException interruption) {
                                if (!interrupted) {
                                    es.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }
        executor = null;
        Exception ex;
        if (s != null) {
            try {
                // The recorder is stopped before its effects and the recorder itself are released.
                if (s.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    s.recorder.stop();
                }
                var effects = s.effects;
                AudioEffect gainControl = effects.gainControl;
                if (gainControl != null) {
                    gainControl.release();
                }
                AudioEffect echoCanceler = effects.echoCanceler;
                if (echoCanceler != null) {
                    echoCanceler.release();
                }
                AudioEffect noiseSuppressor = effects.noiseSuppressor;
                if (noiseSuppressor != null) {
                    noiseSuppressor.release();
                }
                RoutingListener listener = s.routingListener;
                if (listener != null) {
                    s.recorder.removeOnRoutingChangedListener(listener);
                }
                s.recorder.release();
                s.routingListener = null;
                s.routingHandler = null;
                ex = null;
            } catch (Exception failure) {
                ex = failure;
            }
        } else {
            ex = null;
        }
        // The sink is closed even when recorder teardown failed; a recorder error takes precedence
        // over a sink error.
        Exception sinkError = oldSink != null ? oldSink.close() : null;
        return ex == null ? sinkError : ex;
    }

    public void scheduleTick() {
        var h = handler;
        var r = tickTask;
        // Removing the task before posting keeps at most one tick pending, each due 20 ms later.
        h.removeCallbacks(r);
        h.postDelayed(r, 20L);
    }

    public boolean startRecording(RecordingSession session) {
        var started = false;
        try {
            // startRecording is called only when the recorder is not already recording, and
            // success is confirmed by reading the state again; any exception counts as failure.
            if (session.recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                session.recorder.startRecording();
            }
            if (session.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                started = true;
            }
        } catch (Exception ignored) {
        }
        if (started) {
            var newDevice = session.recorder.getRoutedDevice();
            // A successful start re-baselines the route tracker on the device actually routed to,
            // which clears dirty.
            routeTracker.reset(newDevice);
        }
        return started;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
