/*
 * A single shared instance reached through idle, since the constructor is private, so callers
 * compare against it.
 */
package audiocapture;

/** No input is recording: nothing to choose or the device could not start. */
public final class CompletedResult implements SelectionResult {
    public static final CompletedResult idle = new CompletedResult();

    private CompletedResult() {
    }
}
