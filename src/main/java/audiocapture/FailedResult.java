/*
 * Holds the exception that ended the capture, for the caller to report.
 */
package audiocapture;

/** The capture failed and was released. */
public final class FailedResult implements SelectionResult {
    public final Exception error;

    public FailedResult(Exception error) {
        this.error = error;
    }
}
