/*
 * DEFAULT builds a RecordingSession from the format's rate, channel count and encoding, and takes
 * only the device and effect flags from the config. If the AudioRecord does not initialize,
 * DEFAULT releases it before throwing.
 */
package audiocapture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import factory.SessionBuilder;

public final class SessionBuilders {
    /** The microphone's AudioRecord on the config's device, with the effects that the config asks for. */
    public static final SessionBuilder DEFAULT = (config, format) -> {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int encoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
        // Any count other than 1 is taken as stereo; validate only lets 1 or 2 through.
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        // This uses two bytes per sample, which holds because validate only allows 16-bit PCM. For
        // stereo it gives 1024*2*2 = 4096 bytes.
        int blockBytes = RecordingSession.BLOCK_SAMPLES * channels * 2;
        // The buffer holds at least two blocks: mono gets max(min, 4096) and stereo max(min,
        // 8192).
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding), 2 * blockBytes);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, encoding, bufferSize);
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            throw new IllegalStateException("AudioRecord could not be initialized.");
        }
        // A null config.device leaves routing to the system.
        recorder.setPreferredDevice(config.device);
        RecordingSession session = new RecordingSession(recorder, config, format, channels);
        // Effects attach to this AudioRecord's session id, so a rebuilt AudioRecord needs new
        // ones, as reroute does.
        int audioSession = recorder.getAudioSessionId();
        if (config.autoGain && AutomaticGainControl.isAvailable()) {
            session.effects.gainControl = AutomaticGainControl.create(audioSession);
        }
        if (config.echoCancel && AcousticEchoCanceler.isAvailable()) {
            session.effects.echoCanceler = AcousticEchoCanceler.create(audioSession);
        }
        if (config.noiseSuppress && NoiseSuppressor.isAvailable()) {
            session.effects.noiseSuppressor = NoiseSuppressor.create(audioSession);
        }
        return session;
    };
}
