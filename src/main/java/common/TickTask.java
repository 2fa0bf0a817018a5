/*
 * Each run flushes once and then either schedules the next tick or ends the chain.
 */
package common;

import app.recorder.RecorderDeadException;
import audiocapture.AudioRecorder;

/** Kind 5: the capture's 20 ms tick, which pumps the input into the sink and comes again. */
public final class TickTask implements Runnable {
    public final int kind;
    public final AudioRecorder recorder;

    public TickTask(int kind, AudioRecorder recorder) {
        this.kind = kind;
        this.recorder = recorder;
    }

    @Override
    public void run() {
        Exception error = recorder.flush(false);
        if (error == null) {
            recorder.scheduleTick();
        } else if (error instanceof RecorderDeadException) {
            // A dead AudioRecord only sets deviceLost and schedules no further tick; any other
            // failure releases the capture.
            recorder.deviceLost = true;
        } else {
            recorder.releaseResources();
        }
    }
}
