// Stand-in for the player's time utilities.
package u;

public final class t_2 {
    public static long I(long ms) {
        return ms * 1000;
    }
}
