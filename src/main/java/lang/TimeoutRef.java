/*
 * A mutable holder read when a BluetoothCallback runs, so value can be set after.
 */
package lang;

public final class TimeoutRef {
    public Runnable value;
}
