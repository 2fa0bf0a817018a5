/*
 * Each reason carries a lowercase label, "stop" or "error".
 */
package recording;

public enum StopReason {
    STOP("stop"), ERROR("error");

    public final String label;

    StopReason(String label) {
        this.label = label;
    }
}
