/*
 * One shared INSTANCE; the constructor is private, so compare by identity.
 */
package audiocapture;

/** Recording restarted on the same route. */
public final class ResumedResult implements ResumeResult {
    public static final ResumedResult INSTANCE = new ResumedResult();

    private ResumedResult() {
    }
}
