// Stand-in for an engine channel over the messenger.
package x3;

public final class b_2 {
    public b_2(p3.b_2 messenger) {
    }
}
