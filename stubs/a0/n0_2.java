// Stand-in for an engine channel over the messenger and the JNI.
package a0;

public final class n0_2 {
    public n0_2(p3.b_2 messenger, io.flutter.embedding.engine.FlutterJNI jni) {
    }
}
