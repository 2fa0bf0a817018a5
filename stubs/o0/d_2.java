// Stand-in for an engine channel over the messenger.
package o0;

public final class d_2 {
    public d_2(p3.b_2 messenger, int option) {
    }
}
