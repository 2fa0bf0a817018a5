/*
 * post always queues, so the event runs later even when called from the main thread.
 */
package events;

import android.os.Handler;
import android.os.Looper;

public final class EventBus {
    /** Runs the event on the main looper. */
    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
