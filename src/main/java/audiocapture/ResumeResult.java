package audiocapture;

/** What a resume gave: ResumedResult, or one of the SelectionResults. */
public interface ResumeResult {
}
