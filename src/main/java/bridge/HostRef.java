/*
 * recorder holds the owning plugin as a plain Object; report logs errors under the Recorder tag.
 */
package bridge;

import android.util.Log;

/** Lets the controller reach the plugin that owns it. */
public final class HostRef {
    public final Object recorder;

    public HostRef(Object recorder) {
        this.recorder = recorder;
    }

    public static void report(Throwable error) {
        Log.e("Recorder", "Recorder error", error);
    }
}
