// Stand-in for the engine's holder of the activity's lifecycle.
package io.flutter.embedding.engine.plugins.lifecycle;

public final class HiddenLifecycleReference {
    public final Object lifecycle;

    /**
     * This takes any object, unlike Flutter's, which takes a Lifecycle.
     */
    public HiddenLifecycleReference(Object lifecycle) {
        this.lifecycle = lifecycle;
    }
}
