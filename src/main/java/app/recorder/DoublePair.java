package app.recorder;

/**
 * Immutable pair of doubles; both values are fixed at construction.
 */
public final class DoublePair {
    public final double first, second;

    public DoublePair(double a, double b) {
        this.first = a;
        this.second = b;
    }
}
