/*
 * With no listener set, events are dropped.
 */
package telemetry;

import java.util.function.Consumer;

/** An event stream: each event goes to the listener, when one is set. */
public final class Telemetry {
    public Consumer<Object> listener;

    public void send(Object event) {
        // The listener is read once, so a change between the check and the call cannot turn it
        // null.
        Consumer<Object> current = listener;
        if (current != null) {
            current.accept(event);
        }
    }
}
