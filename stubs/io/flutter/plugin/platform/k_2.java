// Stand-in for the engine's platform views controller.
package io.flutter.plugin.platform;

public final class k_2 {
    public Object i;
    public Object l;
}
