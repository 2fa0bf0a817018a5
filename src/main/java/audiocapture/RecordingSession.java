/*
 * Holds what one capture needs between ticks. SessionBuilders.DEFAULT creates a session. reroute
 * later swaps its AudioRecord and effects for ones built on a new device, while it keeps the
 * config, format, PCM buffer and routing listener.
 */
package audiocapture;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.audiofx.AudioEffect;
import android.os.Handler;

import common.RoutingListener;
import recording.RecorderConfig;

/** The capture's AudioRecord, its effects, the block being filled and the last block's level. */
public final class RecordingSession {
    /**
     * Samples per channel per block; SessionBuilders also sizes the AudioRecord buffer from it.
     */
    public static final int BLOCK_SAMPLES = 1024;

    /** The PCM block: 1024 samples per channel. */
    public static final class Pcm {
        public final short[] samples;

        Pcm(int channels) {
            // A stereo block holds 2048 shorts and a mono block 1024.
            this.samples = new short[BLOCK_SAMPLES * channels];
        }
    }

    public static final class Effects {
        /**
         * Each effect stays null unless the config asked for it and the device offers it, which is
         * why reroute checks for null.
         */
        public AudioEffect gainControl, echoCanceler, noiseSuppressor;
    }

    public final RecorderConfig config;
    public final MediaFormat format;
    public final Pcm pcm;
    public AudioRecord recorder;
    public Effects effects = new Effects();
    public int filled;
    public double levelDb = -160.0;
    public RoutingListener routingListener;
    public Handler routingHandler;

    public RecordingSession(AudioRecord recorder, RecorderConfig config, MediaFormat format, int channels) {
        this.recorder = recorder;
        this.config = config;
        this.format = format;
        this.pcm = new Pcm(channels);
    }

    /** Releases the AudioRecord and its effects and builds them again on the device. */
    public void reroute(AudioDeviceInfo device) {
        // The listener is taken off the old AudioRecord before release and put on the new one
        // after, with the same handler.
        if (routingListener != null) {
            recorder.removeOnRoutingChangedListener(routingListener);
        }
        for (AudioEffect effect : new AudioEffect[] {effects.gainControl, effects.echoCanceler, effects.noiseSuppressor}) {
            if (effect != null) {
                effect.release();
            }
        }
        recorder.release();
        // The mask ~32 keeps rate, channels and encoding from config and takes only the device, so
        // the new AudioRecord matches format. this.config itself is not replaced.
        RecordingSession rebuilt = (RecordingSession) SessionBuilders.DEFAULT.create(
            RecorderConfig.copyWith(config, 0, 0, 0, device, ~32), format);
        recorder = rebuilt.recorder;
        effects = rebuilt.effects;
        // Filling restarts at zero, dropping any partial block from the old AudioRecord.
        filled = 0;
        if (routingListener != null) {
            recorder.addOnRoutingChangedListener(routingListener, routingHandler);
        }
    }
}
