/*
 * start registers this receiver for SCO state broadcasts on the given handler and then asks for
 * SCO. onReceive runs the callback once, on the first connected state. stop clears the callback,
 * unregisters and turns SCO off.
 */
package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

/** Starts Bluetooth SCO and runs the callback once the system reports it connected. */
public final class BluetoothConnector extends BroadcastReceiver {
    public final Context context;
    public final Handler handler;
    public Runnable callback;
    public boolean registered;

    public BluetoothConnector(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void start(BluetoothCallback callback) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // This is checked before anything is registered, so a throw here leaves nothing to undo.
        if (!manager.isBluetoothScoAvailableOffCall()) {
            throw new IllegalStateException("Bluetooth SCO is not available");
        }
        this.callback = callback;
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), null, handler);
        registered = true;
        manager.startBluetoothSco();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback is cleared before it runs, so a repeated connected broadcast does nothing.
        // Any other state, or a missing extra read as -1, is ignored.
        Runnable pending = callback;
        if (pending != null && intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            callback = null;
            pending.run();
        }
    }

    public void stop() {
        callback = null;
        // Guarded by registered, so stopping twice, or before start, neither unregisters nor stops
        // SCO again.
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).stopBluetoothSco();
        }
    }
}
