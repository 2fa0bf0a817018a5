/*
 * Tells whether a device type is one of five Bluetooth or BLE device types, SCO among them.
 */
package audio;

import android.media.AudioDeviceInfo;

public final class AudioTypes {
    public static boolean isBluetoothType(int type) {
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
            || type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER
            || type == AudioDeviceInfo.TYPE_BLE_BROADCAST;
    }
}
