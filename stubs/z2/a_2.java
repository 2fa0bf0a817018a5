// Stand-in for the recorder's permission listener: b holds the answers waiting for RECORD_AUDIO.
package z2;

import java.util.ArrayList;

public final class a_2 {
    public final ArrayList<y3.n_2> b = new ArrayList<>();

    public void a(boolean granted) {
        for (y3.n_2 answer : b) {
            answer.c(granted);
        }
        b.clear();
    }
}
