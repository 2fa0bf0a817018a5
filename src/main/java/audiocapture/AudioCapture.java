/*
 * Failures of setDevice, resume and close come back as result values or a returned Exception; only
 * start throws.
 */
package audiocapture;

import android.media.AudioDeviceInfo;

import recording.RecorderConfig;

/** A capture of one recording: start, pause, resume, choose the device, read the level, close. */
public interface AudioCapture {
    RecorderConfig start() throws Exception;

    SelectionResult setDevice(AudioDeviceInfo target);

    ResumeResult resume(AudioDeviceInfo target);

    boolean pause();

    double getLevelDb();

    Exception close(boolean deleteFile);
}
