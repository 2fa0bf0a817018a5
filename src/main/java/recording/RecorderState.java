/*
 * HandlerTask sends STOP to the state stream when a session ends.
 */
package recording;

public enum RecorderState {
    PAUSE, RECORD, STOP
}
