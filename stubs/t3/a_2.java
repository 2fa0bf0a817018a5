// Stand-in for an engine channel over the messenger.
package t3;

public final class a_2 {
    public a_2(p3.b_2 messenger) {
    }
}
