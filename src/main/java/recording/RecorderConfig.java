/*
 * A mutable value passed from the start call through routing and session building. Its fields are
 * public and set after construction, except the four the constructor takes.
 */
package recording;

import android.media.AudioDeviceInfo;

/** What to record and where: the WAV file's path, its PCM format and the input's options. */
public final class RecorderConfig {
    public String path;
    public int sampleRate, channelCount, encoding;
    public boolean preferBluetooth, dirty, autoGain, echoCancel, noiseSuppress;
    public AudioDeviceInfo device;

    public RecorderConfig(String path, int sampleRate, int channelCount, int encoding) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    /** A set bit of mask keeps the old value: bit 1 sampleRate, 2 channelCount, 3 encoding, 5 device. */
    public static RecorderConfig copyWith(RecorderConfig config, int sampleRate, int channelCount, int encoding, AudioDeviceInfo device, int mask) {
        // For example, mask ~32, as reroute uses, has bits 2, 4 and 8 set, so it keeps rate,
        // channels and encoding and takes only the new device.
        RecorderConfig copy = new RecorderConfig(config.path,
            (mask & 2) != 0 ? config.sampleRate : sampleRate,
            (mask & 4) != 0 ? config.channelCount : channelCount,
            (mask & 8) != 0 ? config.encoding : encoding);
        copy.device = (mask & 32) != 0 ? config.device : device;
        // path and the five flags are always copied, whatever the mask.
        copy.preferBluetooth = config.preferBluetooth;
        copy.dirty = config.dirty;
        copy.autoGain = config.autoGain;
        copy.echoCancel = config.echoCancel;
        copy.noiseSuppress = config.noiseSuppress;
        return copy;
    }
}
