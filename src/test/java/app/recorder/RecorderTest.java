/*
 * Exercises RecorderHost and its RecorderController against a scripted microphone installed as the
 * AudioRecord source. The tests cover start answers, the RECORD, PAUSE and stop events, the WAV
 * file written, pause and resume, Bluetooth SCO waiting, the input level, device routing through
 * AudioRecorder and RoutingTracker, and failures from bad configs and read errors. Work posted to
 * the main looper runs only when a test calls idle() or tick(), so checks on events and answers
 * follow one of them. Each test gets a new host whose events and start answers are collected in
 * order.
 */
package app.recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Looper;

import audiocapture.AudioRecorder;
import audiocapture.CompletedResult;
import audiocapture.FailedResult;
import audiocapture.RoutedResult;
import audiocapture.RoutingTracker;
import plugin.RecorderHost;
import recording.RecorderConfig;
import recording.RecorderState;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** The microphone: hands out the queued samples, then reports the error code if one is set. */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Samples are removed from the front as they are read, so each is delivered once, in feed
         * order.
         */
        final List<Short> queued = new ArrayList<>();
        /**
         * A non-zero value is returned from every read in place of data; tests set AudioRecord
         * codes such as ERROR.
         */
        int errorCode;

        void feed(short... samples) {
            for (short sample : samples) queued.add(sample);
        }

        @Override
        public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            if (errorCode != 0) return errorCode;
            // Returns fewer than size samples, down to zero, once the queue runs short.
            int count = Math.min(size, queued.size());
            for (int i = 0; i < count; i++) buffer[offset + i] = queued.remove(0);
            return count;
        }
    }

    final Context context = RuntimeEnvironment.getApplication();
    final Microphone microphone = new Microphone();
    /**
     * Everything the host's event log reports, in order: RecorderState values, maps describing a
     * stop, and RecorderConfig on device changes.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * One entry per start answer, null for success.
     */
    final List<Exception> answers = new ArrayList<>();
    RecorderHost host;
    RecorderController controller;
    String path;

    @Before
    public void setUp() {
        // Set before the host exists, so every AudioRecord it creates reads this microphone.
        ShadowAudioRecord.setSource(microphone);
        host = new RecorderHost(context);
        controller = host.starter;
        host.eventLog.listener = events::add;
        path = new File(folder.getRoot(), "take.wav").getPath();
    }

    @After
    public void tearDown() {
        // Releases any session still open and deletes its file; clearSource keeps this microphone
        // out of other tests.
        controller.stopAndRelease(true);
        ShadowAudioRecord.clearSource();
    }

    RecorderConfig config() {
        return new RecorderConfig(path, 44100, 1, AudioFormat.ENCODING_PCM_16BIT);
    }

    void start(RecorderConfig config) {
        host.start(config, answers::add);
        idle();
    }

    /**
     * Runs only tasks already due, without moving the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper 20 ms and runs what falls due, letting queued samples be read.
     */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    AudioRecorder capture() {
        return (AudioRecorder) controller.session.input;
    }

    static short[] ramp(int count) {
        short[] samples = new short[count];
        // Distinct values from -3000 to 7493 in steps of 7, so a dropped, duplicated or reordered
        // sample shows in the comparison.
        for (int i = 0; i < count; i++) samples[i] = (short) (i * 7 - 3000);
        return samples;
    }

    /**
     * The builder sets only the type here, so the id and address are written into the framework's
     * private port fields by reflection.
     */
    static AudioDeviceInfo device(int type, int id, String address) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        Object port = ReflectionHelpers.getField(device, "mPort");
        ReflectionHelpers.setField(ReflectionHelpers.getField(port, "mHandle"), "mId", id);
        ReflectionHelpers.setField(port, "mAddress", address);
        return device;
    }

    @Test
    public void recordsToWavAndStops() throws Exception {
        start(config());
        assertEquals(Arrays.asList((Exception) null), answers);
        assertEquals(Arrays.asList(RecorderState.RECORD), events);
        short[] samples = ramp(1500);
        microphone.feed(samples);
        tick();
        // false keeps the file, and the path is returned.
        assertEquals(path, controller.stopAndRelease(false));
        idle();

        byte[] wav = Files.readAllBytes(new File(path).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // 1500 samples × 2 bytes = 3000 data bytes; the RIFF size adds the 36 header bytes after
        // that field, and the data starts at byte 44.
        assertEquals(36 + 3000, header.getInt(4));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals(3000, header.getInt(40));
        short[] written = new short[1500];
        ByteBuffer.wrap(wav, 44, 3000).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(written);
        assertArrayEquals(samples, written);
        Map<?, ?> stopped = (Map<?, ?>) events.get(1);
        assertEquals(2, stopped.get("state"));
        assertEquals("stop", stopped.get("reason"));
        assertEquals(path, stopped.get("path"));
        assertNull(stopped.get("error"));
    }

    @Test
    public void stopWithDeleteRemovesTheFile() {
        start(config());
        // true deletes the file, and the stop event then carries no path.
        controller.stopAndRelease(true);
        idle();
        assertFalse(new File(path).exists());
        assertNull(((Map<?, ?>) events.get(1)).get("path"));
    }

    @Test
    public void pausesAndResumes() {
        start(config());
        AudioRecord record = capture().session.recorder;
        controller.pause();
        idle();
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
        assertNull(controller.resume());
        idle();
        assertEquals(Arrays.asList(RecorderState.RECORD, RecorderState.PAUSE, RecorderState.RECORD), events);
        // A plain resume reuses the same AudioRecord.
        assertSame(record, capture().session.recorder);

        // A routing change while paused makes resume choose the device again, on a new AudioRecord.
        controller.pause();
        capture().routeTracker.dirty = true;
        assertNull(controller.resume());
        assertNotSame(record, capture().session.recorder);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, capture().session.recorder.getRecordingState());
        assertEquals(RecorderState.RECORD, controller.session.state);
    }

    @Test
    public void bluetoothStartWaitsForScoThenTimesOut() {
        AudioManager manager = context.getSystemService(AudioManager.class);
        // With SCO available off call, a Bluetooth start waits for the SCO state broadcast before
        // answering.
        shadowOf(manager).setIsBluetoothScoAvailableOffCall(true);
        RecorderConfig config = config();
        config.preferBluetooth = true;
        start(config);
        assertTrue(answers.isEmpty());
        // SCO connected ends the wait; the start then answers null and records.
        context.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        idle();
        assertEquals(Arrays.asList((Exception) null), answers);
        assertEquals(RecorderState.RECORD, controller.session.state);
        controller.stopAndRelease(false);

        // No SCO answer: the recording starts after 2.5 s.
        start(config);
        // answers already holds the first start's null; at 2499 ms the second start is still
        // waiting, and at 2500 ms it answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertEquals(1, answers.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, answers.size());
        assertEquals(RecorderState.RECORD, controller.session.state);
    }

    @Test
    public void bluetoothConnectorThatCannotStartStartsAtOnce() {
        // With SCO unavailable there is nothing to wait for, so the start answers within the same
        // idle.
        shadowOf(context.getSystemService(AudioManager.class)).setIsBluetoothScoAvailableOffCall(false);
        RecorderConfig config = config();
        config.preferBluetooth = true;
        start(config);
        assertEquals(Arrays.asList((Exception) null), answers);
        assertEquals(RecorderState.RECORD, controller.session.state);
    }

    @Test
    public void levelIsPeakOfLastFullBlock() {
        start(config());
        AudioRecorder capture = capture();
        // -160 dB is the floor reported before any full block has been read.
        assertEquals(-160.0, capture.getLevelDb(), 0.0);
        short[] block = new short[1024];
        // A peak of 3277 in a 1024-sample block gives 20·log10(3277/32768) ≈ -20.0 dB.
        block[10] = -3277;
        microphone.feed(block);
        tick();
        assertEquals(-20.0, capture.getLevelDb(), 0.01);
        controller.pause();
        // Pausing drops the level back to the floor at once, without idling.
        assertEquals(-160.0, capture.getLevelDb(), 0.0);
    }

    @Test
    public void deviceKeyChangePostsConfig() {
        start(config());
        // Drops the RECORD event so only config events remain.
        events.clear();
        RecordingSession session = controller.session;
        // Of these three updates only two post a config event; the later one and the session's
        // config both carry id 6.
        controller.updateDevice(session, device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, 5, "AA"));
        controller.updateDevice(session, device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, 6, "AA"));
        controller.updateDevice(session, device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 6, ""));
        idle();
        assertEquals(2, events.size());
        assertEquals(6, ((RecorderConfig) events.get(1)).device.getId());
        assertEquals(6, session.config.device.getId());
    }

    @Test
    public void setDeviceRoutesOrReroutesOrFails() {
        start(config());
        AudioRecorder capture = capture();
        AudioDeviceInfo mic = device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 3, "");
        AudioRecord record = capture.session.recorder;
        // With the recorder intact, setDevice routes the existing AudioRecord and returns the
        // device it routed to.
        assertSame(mic, ((RoutedResult) capture.setDevice(mic)).device);
        assertSame(record, capture.session.recorder);

        // A lost device makes setDevice rebuild the AudioRecord and clear the flag.
        capture.deviceLost = true;
        assertTrue(capture.setDevice(mic) instanceof RoutedResult);
        assertNotSame(record, capture.session.recorder);
        assertFalse(capture.deviceLost);

        // A lost recorder that cannot be rebuilt fails and releases the capture.
        capture.deviceLost = true;
        // A sample rate of 1 makes the rebuild fail.
        capture.session.format.setInteger("sample-rate", 1);
        assertTrue(capture.setDevice(mic) instanceof FailedResult);
        assertNull(capture.session);
        // Once released, setDevice answers the shared idle result.
        assertSame(CompletedResult.idle, capture.setDevice(mic));
    }

    @Test
    public void routingTrackerKeepsTheReplacedScoIdOnce() {
        RoutingTracker tracker = new RoutingTracker();
        // After SCO 7 is replaced, through a null update, by mic 2, the old id 7 matches once and
        // is then forgotten.
        tracker.reset(device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, 7, ""));
        tracker.update(null);
        tracker.update(device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 2, ""));
        assertEquals(Integer.valueOf(2), tracker.currentId);
        assertTrue(tracker.matchesAny(Arrays.asList(7)));
        assertFalse(tracker.matchesAny(Arrays.asList(7)));
        // A further change does not bring back a previous id.
        tracker.update(device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 4, ""));
        assertNull(tracker.previousId);
    }

    @Test
    public void refusedConfigAnswersTheErrorAndLeavesNoSession() {
        RecorderConfig config = config();
        config.encoding = AudioFormat.ENCODING_PCM_8BIT;
        start(config);
        // ENCODING_PCM_8BIT is AudioFormat's value 3; the refusal answers an error and opens no
        // session.
        assertEquals("Unsupported encoding: 3", answers.get(0).getMessage());
        assertNull(controller.session);
        config.path = null;
        // A null path is refused too, and neither refusal posts an event.
        start(config);
        assertEquals("No output path.", answers.get(1).getMessage());
        assertTrue(events.isEmpty());
    }

    @Test
    public void readErrorEndsTheSessionWithItsMessage() {
        start(config());
        // AudioRecord.ERROR (-1) is returned from every read from now on.
        microphone.errorCode = AudioRecord.ERROR;
        // Once idle runs the posted work, the read error has ended the session, reporting reason
        // error, the error's text and the file path.
        controller.pause();
        idle();
        assertNull(controller.session);
        Map<?, ?> stopped = (Map<?, ?>) events.get(1);
        assertEquals("error", stopped.get("reason"));
        assertEquals("Error when reading audio data: ERROR: Generic operation failure", stopped.get("error"));
        assertEquals(path, stopped.get("path"));
    }
}
