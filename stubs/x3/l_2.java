// Stand-in for an engine channel over the messenger.
package x3;

public final class l_2 {
    public l_2(p3.b_2 messenger) {
    }
}
