package audiocapture;

/** What choosing a device gave: RoutedResult, CompletedResult.idle or FailedResult. */
public interface SelectionResult extends ResumeResult {
}
