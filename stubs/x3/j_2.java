// Stand-in for an engine channel over the messenger.
package x3;

public final class j_2 {
    public j_2(p3.b_2 messenger, boolean option) {
    }
}
