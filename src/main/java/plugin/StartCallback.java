/*
 * Implemented by the caller; RecorderHost.fail passes it the error after logging.
 */
package plugin;

/** The caller's answer to a start: the error, or null when recording began. */
public interface StartCallback {
    void onStarted(Exception error);
}
