// Stand-in for the app's generated plugin registrant: the recorder plugin and its permission listener.
package a;

import android.content.Context;

public final class a_2 {
    public static void f(Context context, engine.host.EngineHost engine) {
        engine.systemChannel.a(new plugin.RecorderHost(context));
        engine.systemChannel.a(new z2.a_2());
    }
}
