/*
 * Checks a RecorderConfig against what the capture supports and turns a passing one into an Opened
 * bundle: a raw-PCM MediaFormat, an unopened AudioSink writing to config.path, and the config
 * itself. open does no checking of its own, so validate must run first. The sink's file is only
 * created when the sink's own open is called.
 */
package audio;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.MediaFormat;

import audiocapture.RecorderCallback;
import output.AudioSink;
import recording.RecorderConfig;

/** What the capture can record and the WAV sink and format it records into. */
public final class AudioSupport {
    public static final class Opened {
        public final AudioSink sink;
        public final MediaFormat format;
        public final RecorderConfig config;

        Opened(AudioSink sink, MediaFormat format, RecorderConfig config) {
            this.sink = sink;
            this.format = format;
            this.config = config;
        }
    }

    /**
     * Throws IllegalArgumentException on the first rule broken. The rate range is inclusive, so
     * 8000 and 192000 pass, 44100 stereo passes, and 4000 fails.
     */
    public static void validate(RecorderConfig config) {
        if (config.path == null || config.path.isEmpty()) {
            throw new IllegalArgumentException("No output path.");
        }
        if (config.encoding != AudioFormat.ENCODING_PCM_16BIT) {
            throw new IllegalArgumentException("Unsupported encoding: " + config.encoding);
        }
        if (config.sampleRate < 8000 || config.sampleRate > 192000) {
            throw new IllegalArgumentException("Unsupported sample rate: " + config.sampleRate);
        }
        if (config.channelCount != 1 && config.channelCount != 2) {
            throw new IllegalArgumentException("Unsupported channel count: " + config.channelCount);
        }
    }

    public static Opened open(RecorderConfig config, RecorderCallback failureHook) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, config.sampleRate, config.channelCount);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, config.encoding);
        AudioSink sink = new AudioSink(config.path, config.sampleRate, config.channelCount, failureHook);
        return new Opened(sink, format, config);
    }

    /**
     * Only SCO counts here; the A2DP and BLE types that AudioTypes treats as Bluetooth do not.
     */
    public static boolean usesSco(int type) {
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
    }
}
