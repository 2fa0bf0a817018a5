/*
 * route and release mirror each other and change audio settings only when the config prefers
 * Bluetooth, so they must be called with the same config. stop is the cleanup for a Bluetooth
 * start: it stops the connector and fires a fallback that is still pending.
 */
package routing;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import bluetooth.BluetoothConnector;
import recording.RecorderConfig;

/**
 * Sets the audio mode and SCO for a config and undoes them. A router's inner holds the router that
 * owns the Bluetooth connector, whose own inner holds the pending Bluetooth fallback.
 */
public final class AudioRouter {
    public Object inner;
    public final Object handler;
    public BluetoothConnector bluetooth;
    public final Object context;

    public AudioRouter(Context context, Handler handler, Object inner) {
        this.context = context;
        this.handler = handler;
        this.inner = inner;
    }

    private AudioManager audioManager() {
        return (AudioManager) ((Context) context).getSystemService(Context.AUDIO_SERVICE);
    }

    public void route(RecorderConfig config) {
        if (config.preferBluetooth) {
            AudioManager manager = audioManager();
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            manager.setBluetoothScoOn(true);
        }
    }

    public void release(RecorderConfig config) {
        if (config.preferBluetooth) {
            AudioManager manager = audioManager();
            manager.setBluetoothScoOn(false);
            // Undone in the reverse order of route: SCO off first, then the mode back to normal.
            manager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /** The current input device with the device's id, or null. */
    public AudioDeviceInfo resolveDevice(AudioDeviceInfo device) {
        for (AudioDeviceInfo input : audioManager().getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            // Matching by id finds the current instance of a device. device must not be null, and
            // a device no longer listed gives null.
            if (input.getId() == device.getId()) {
                return input;
            }
        }
        return null;
    }

    /** Stops the connector and runs a pending fallback once, which removes its timeout. */
    public void stop() {
        BluetoothConnector connector = bluetooth;
        // Both fields are cleared before acting, so a second stop, or a fallback that clears inner
        // itself, finds nothing left to run.
        bluetooth = null;
        if (connector != null) {
            connector.stop();
        }
        Object pending = inner;
        inner = null;
        if (pending != null) {
            ((Runnable) pending).run();
        }
    }
}
