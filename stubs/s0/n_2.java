// Stand-in for the player's extractor interface: g sniffs, h takes the output, i reads (0 go on,
// -1 end of input), d seeks, release.
package s0;

import java.io.IOException;

public interface n_2 {
    boolean g(o input);

    void h(p_2 output);

    int i(o input, r.r_2 seekPosition) throws IOException;

    void d(long position, long timeUs);

    void release();
}
