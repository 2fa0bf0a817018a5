/*
 * A checked failure carrying only a message; it adds no fields.
 */
package app.recorder;

public final class RecorderException extends Exception {
    public RecorderException(String message) {
        super(message);
    }
}
