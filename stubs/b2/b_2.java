// Stand-in for the engine's plugin registry: a adds a plugin; b attaches the process-text plugins
// and permission listeners to the activity binding.
package b2;

import android.content.Context;

import engine.host.PluginBindingHandler;

import java.util.ArrayList;
import java.util.Collection;

public final class b_2 {
    public final ArrayList<Object> plugins = new ArrayList<>();

    public b_2(Context context, engine.host.EngineHost engine, s3.d_2 loader) {
    }

    public void a(Object plugin) {
        plugins.add(plugin);
    }

    @SuppressWarnings("unchecked")
    public void b(PluginBindingHandler binding) {
        for (Object plugin : plugins) {
            if (plugin instanceof b4.a_2) {
                ((Collection<Object>) binding.resultListenersOrTimelines).add(plugin);
            } else if (plugin instanceof z2.a_2) {
                binding.permissionListenersOrQueue.add(plugin);
            }
        }
    }
}
