// Stand-in for the engine's native bridge (the engine and Dart are a host, not rebuilt here): it
// records what was asked of it in log, and a spawn keeps its arguments.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

public class FlutterJNI {
    public final ArrayList<String> log = new ArrayList<>();
    public boolean attached;
    public String entrypoint, library, route;
    public List<String> args;
    public long engineId;

    public boolean isAttached() {
        return attached;
    }

    /**
     * This only sets a flag; Flutter's class attaches a native shell here.
     */
    public void attachToNative() {
        log.add("attach");
        attached = true;
    }

    /**
     * Nothing checks attachment here, unlike Flutter's spawn, which throws IllegalStateException
     * when this instance is not attached to native.
     */
    public FlutterJNI spawn(String entrypoint, String library, String route, List<String> args, long engineId) {
        log.add("spawn " + entrypoint);
        FlutterJNI spawned = new FlutterJNI();
        spawned.attached = true;
        spawned.entrypoint = entrypoint;
        spawned.library = library;
        spawned.route = route;
        spawned.args = args;
        spawned.engineId = engineId;
        return spawned;
    }

    public void setPlatformMessageHandler(Object handler) {
        log.add("setPlatformMessageHandler");
    }

    public void addEngineLifecycleListener(Object listener) {
        log.add("addEngineLifecycleListener");
    }

    public void setPlatformViewsController(Object controller) {
        log.add("setPlatformViewsController");
    }

    public void setPlatformViewsController2(Object controller) {
        log.add("setPlatformViewsController2");
    }

    public void setLocalizationPlugin(Object plugin) {
        log.add("setLocalizationPlugin");
    }

    public void setDeferredComponentManager(Object manager) {
        log.add("setDeferredComponentManager");
    }

    public void setSettingsChannel(Object channel) {
        log.add("setSettingsChannel");
    }
}
