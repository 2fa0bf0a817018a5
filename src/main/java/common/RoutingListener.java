/*
 * Every routing change of the AudioRecord it is registered on becomes one invoke of the callback;
 * RecordingSession moves it to each rebuilt AudioRecord.
 */
package common;

import android.media.AudioRecord;

import callback.RouteCallback;

/** Tells the callback that the AudioRecord was routed anew. */
public final class RoutingListener implements AudioRecord.OnRoutingChangedListener {
    public final int kind;
    public final RouteCallback callback;

    public RoutingListener(int kind, RouteCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onRoutingChanged(AudioRecord recorder) {
        callback.invoke();
    }
}
