// Stand-in for the player's media clock: position (F, us), playback parameters (i sets, z gets), j skipped silence.
package y;

public interface n0_2 {
    long F();

    void i(r.h0_2 parameters);

    boolean j();

    r.h0_2 z();
}
