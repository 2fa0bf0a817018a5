// Stand-in for the process-text plugin: l maps each request code to the answer that waits for it.
package b4;

import java.util.HashMap;

public final class a_2 {
    public final HashMap<Integer, y3.n_2> l = new HashMap<>();

    public a_2(a0.f0_2 channel) {
    }
}
