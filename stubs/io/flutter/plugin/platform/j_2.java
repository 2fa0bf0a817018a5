// Stand-in for the engine's second platform views controller.
package io.flutter.plugin.platform;

public final class j_2 {
    public Object i;
    public Object l;
}
