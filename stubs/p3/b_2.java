// Stand-in for the engine's binary messenger: messages and entrypoint runs go to the JNI's log.
package p3;

import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.List;

public final class b_2 {
    public final FlutterJNI jni;
    public final Object l = new Object();

    public b_2(FlutterJNI jni, AssetManager assets, long engineId) {
        this.jni = jni;
    }

    public void d(a_2 entrypoint, List<String> args) {
        jni.log.add("run " + entrypoint.c);
        jni.entrypoint = entrypoint.c;
        jni.library = entrypoint.b;
        jni.args = args;
    }

    public void send(String channel, String message) {
        jni.log.add(channel + " " + message);
    }
}
