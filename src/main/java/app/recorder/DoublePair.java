/*
 * Immutable holder for two double values, read directly through its fields.
 */
package app.recorder;

public final class DoublePair {
    public final double first, second;

    public DoublePair(double first, double second) {
        this.first = first;
        this.second = second;
    }
}
