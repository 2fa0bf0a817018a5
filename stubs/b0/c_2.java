// Stand-in for the engine's log.
package b0;

import android.util.Log;

public final class c_2 {
    public static void e(String message) {
        Log.e("FlutterEngine", message);
    }

    public static void j(String message) {
        Log.w("FlutterEngine", message);
    }
}
