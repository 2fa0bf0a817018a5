// Stand-in for an engine channel over the messenger.
package x3;

public final class n_2 {
    public n_2(p3.b_2 messenger) {
    }
}
