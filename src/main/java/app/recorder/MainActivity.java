/*
 * Creates an EngineGroup for the activity, starts its first EngineHost with a ResultSource over
 * the activity, and registers a PluginBindingHandler on the engine's system channel. Activity
 * results and permission answers reach the binding only through the two overrides below, after the
 * superclass has seen them.
 */
package app.recorder;

import android.content.Intent;
import android.os.Bundle;

import engine.host.EngineGroup;
import engine.host.EngineHost;
import engine.host.PluginBindingHandler;
import engine.host.ResultSource;

/** The start: creates the engine group and its first engine, and hands activity answers to the binding. */
public class MainActivity extends n3.d_2 {
    public EngineGroup engineGroup;
    public EngineHost engine;
    public PluginBindingHandler binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engineGroup = new EngineGroup(this, null);
        // The engine and binding stay null until onCreate runs, so the two result overrides rely
        // on Android calling onCreate before them.
        engine = engineGroup.createEngine(new ResultSource(this));
        binding = new PluginBindingHandler(this, lifecycle);
        engine.systemChannel.b(binding);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        binding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        binding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
