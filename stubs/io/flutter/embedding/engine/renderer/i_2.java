// Stand-in for the engine's renderer (no rendering here).
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

public final class i_2 {
    public final FlutterJNI jni;

    public i_2(FlutterJNI jni) {
        this.jni = jni;
    }
}
