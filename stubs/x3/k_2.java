// Stand-in for an engine channel over the messenger.
package x3;

public final class k_2 {
    public k_2(p3.b_2 messenger, int option) {
    }
}
