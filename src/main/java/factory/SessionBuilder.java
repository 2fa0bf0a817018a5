/*
 * create returns Object; callers such as RecordingSession.reroute cast the result to
 * RecordingSession.
 */
package factory;

import android.media.MediaFormat;

import recording.RecorderConfig;

/** Builds the capture session (its AudioRecord and effects) for a config and format. */
public interface SessionBuilder {
    Object create(RecorderConfig config, MediaFormat format);
}
