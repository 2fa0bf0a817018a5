// Stand-in for the engine's localization plugin: b takes the current configuration.
package z3;

import android.content.Context;
import android.content.res.Configuration;

public final class a_2 {
    public Configuration configuration;

    public a_2(Context context, a0.f0_2 channel) {
    }

    public void b(Configuration configuration) {
        this.configuration = configuration;
    }
}
