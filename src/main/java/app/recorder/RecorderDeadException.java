/*
 * TickTask answers this by setting deviceLost rather than releasing the capture.
 */
package app.recorder;

/** The AudioRecord died (ERROR_DEAD_OBJECT) and must be recreated. */
public final class RecorderDeadException extends Exception {
    public RecorderDeadException(String message) {
        super(message);
    }
}
