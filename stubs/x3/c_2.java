// Stand-in for an engine channel over the messenger.
package x3;

public final class c_2 {
    public c_2(p3.b_2 messenger) {
    }
}
