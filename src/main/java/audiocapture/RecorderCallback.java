/*
 * Both kinds act through the AudioRecorder they hold: kind 0 uses its handler, tickTask and
 * releaseResources, and kind 1 uses its sink.
 */
package audiocapture;

import android.os.Looper;

import output.AudioSink;

/**
 * Kind 0 is the sink's failure hook: it tears the capture down on the capture's handler. Kind 1
 * runs on the scheduler's thread and writes the sink's finished blocks while the capture has a sink.
 */
public final class RecorderCallback implements Runnable {
    public final AudioRecorder recorder;
    public final int kind;

    public RecorderCallback(AudioRecorder recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Off the handler's thread the teardown is reposted rather than run, so
            // releaseResources always runs on that handler.
            if (recorder.handler.getLooper() != Looper.myLooper()) {
                recorder.handler.post(this);
                return;
            }
            recorder.handler.removeCallbacks(recorder.tickTask);
            recorder.releaseResources();
            return;
        }
        try {
            // recorder.sink is read again after each pass, so the loop ends once the capture
            // clears it or a write fails. A wait with no block still returns true.
            for (AudioSink sink = recorder.sink; sink != null && sink.writeFinished(20); sink = recorder.sink) {
            }
        } catch (InterruptedException closing) {
            // The capture is closing; the sink writes what is left.
        }
    }
}
