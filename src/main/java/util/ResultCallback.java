/*
 * Turns an error-or-null start outcome into a StartCallback answer: null means started, and any
 * other error goes, with the callback, to RecorderHost.fail.
 */
package util;

import plugin.RecorderHost;
import plugin.StartCallback;

/** Hands the outcome of a start to the caller's StartCallback; a failure goes through RecorderHost.fail. */
public final class ResultCallback {
    public final StartCallback callback;
    public final RecorderHost host;

    public ResultCallback(StartCallback callback, RecorderHost host) {
        this.callback = callback;
        this.host = host;
    }

    /**
     * A null error is the only success case; onStarted then receives null.
     */
    public void onResult(Exception error) {
        if (error != null) {
            RecorderHost.fail(callback, error);
        } else {
            callback.onStarted(null);
        }
    }
}
