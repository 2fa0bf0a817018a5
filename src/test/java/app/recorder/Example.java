/*
 * Drives one MainActivity through every part it starts and prints what each part reports instead
 * of asserting it. The parts are the recorder fed a synthetic tone through a replaced AudioRecord
 * source, a second engine spawned from the activity's group, an activity result and a permission
 * answer routed through the activity's binding, media period tracking with a standalone media
 * clock, and the three image codecs. Time moves only when the test idles the main looper or sleeps
 * the Robolectric clock, so each step that posts work is followed by a wait.
 */
package app.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.StandaloneMediaClock;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.PositionHolder;

import com.google.common.collect.ImmutableList;

import engine.host.EngineHost;
import engine.host.MediaPartsTest;
import engine.host.PluginBindingHandler;
import engine.host.ResultSource;
import image.codec.ImageCodec;
import plugin.RecorderHost;
import recording.RecorderConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** One short run of everything MainActivity starts; this run acts for the user, the microphone and the system. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Samples waiting to be read, shared by speak() and the installed AudioRecord source.
     */
    final ArrayDeque<Short> microphone = new ArrayDeque<>();
    /**
     * Running sample index, kept across calls so consecutive speak() chunks join into one
     * continuous sine.
     */
    int phase;

    /** Feeds 20 ms of a 440 Hz tone to the microphone, then lets 20 ms pass. */
    void speak() {
        // 882 samples at 44,100 Hz are 20 ms, and amplitude 8000 keeps every sample well inside
        // the 16-bit range.
        for (int i = 0; i < 882; i++, phase++) {
            microphone.add((short) (8000 * Math.sin(2 * Math.PI * 440 * phase / 44100)));
        }
        wait(20);
    }

    /**
     * Advances the paused main looper by ms and runs everything due by then; wait(0) runs only
     * what is already due.
     */
    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EngineHost engine = activity.engine;

        // Record about a second of a tone, with a pause and a resume.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Hands out at most what is queued, so a read returns fewer samples than asked,
                // down to zero, once the queue runs dry.
                int count = Math.min(size, microphone.size());
                for (int i = 0; i < count; i++) buffer[offset + i] = microphone.poll();
                return count;
            }
        });
        // Assumes the recorder is the first plugin the engine registered; the cast fails
        // otherwise.
        RecorderHost recorder = (RecorderHost) engine.systemChannel.plugins.get(0);
        recorder.eventLog.listener = event -> System.out.println("recorder event: " + event);
        String path = new File("target/example.wav").getAbsolutePath();
        // The source provider above is already installed, so the AudioRecord this start creates
        // reads from the microphone queue.
        recorder.start(new RecorderConfig(path, 44100, 1, AudioFormat.ENCODING_PCM_16BIT),
            error -> System.out.println("start answered: " + error));
        // Runs the work that start posted, so the session exists before any samples are fed.
        wait(0);
        // 25 chunks of 20 ms give 500 ms of tone; the same again after resume makes about a
        // second.
        for (int i = 0; i < 25; i++) speak();
        RecordingSession session = recorder.starter.session;
        // With the block-peak level that RecorderTest checks, a peak near 8000 reads about
        // 20·log10(8000/32768) ≈ -12.2 dBFS; after pause RecorderTest expects -160.
        System.out.printf("input level while recording: %.1f dBFS%n", session.input.getLevelDb());
        recorder.starter.pause();
        wait(200);
        System.out.printf("input level while paused: %.1f dBFS%n", session.input.getLevelDb());
        System.out.println("resume answered: " + recorder.starter.resume());
        for (int i = 0; i < 25; i++) speak();
        System.out.println("stopped, path: " + recorder.starter.stopAndRelease(false));
        // Lets the posted stop finish before the file is read, as RecorderTest does with idle().
        wait(0);
        try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
            // WAV fields are little-endian while RandomAccessFile reads big-endian, hence
            // reverseBytes; offset 22 holds the channel count, 24 the sample rate and 34 the bits
            // per sample.
            wav.seek(22);
            int channels = Short.reverseBytes(wav.readShort());
            int rate = Integer.reverseBytes(wav.readInt());
            wav.seek(34);
            int bits = Short.reverseBytes(wav.readShort());
            System.out.println("wav: " + wav.length() + " bytes, " + rate + " Hz, " + channels + " channel(s), " + bits + " bits");
        }

        // A second engine, spawned from the first.
        ResultSource options = new ResultSource(activity);
        options.initialRoute = "/second";
        options.argsOrDelegate = Arrays.asList("--verbose");
        // The activity's group already holds the first engine, so this one is spawned from it,
        // carrying the route and args set above.
        EngineHost second = activity.engineGroup.createEngine(options);
        System.out.println("spawned engine: entrypoint " + second.flutterJni.entrypoint + ", route "
            + second.flutterJni.route + ", args " + second.flutterJni.args + ", engine id " + second.flutterJni.engineId);

        // An activity result for a waiting process-text request, and the RECORD_AUDIO answer.
        y3.n_2 text = new y3.n_2();
        ((b4.a_2) ((java.util.Set<?>) activity.binding.resultListenersOrTimelines).iterator().next()).l.put(7, text);
        // An n_2 answer is parked under request code 7 in l of the binding's first result
        // listener; -1 is Activity.RESULT_OK, and the extra text becomes that answer's value.
        activity.onActivityResult(7, -1, new Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, "processed"));
        System.out.println("process-text answer: " + text.value);
        y3.n_2 permission = new y3.n_2();
        ((z2.a_2) activity.binding.permissionListenersOrQueue.iterator().next()).b.add(permission);
        // 1001 is the request code the binding accepts, and grant result 0 means granted, so the
        // queued answer's value becomes true.
        activity.onRequestPermissionsResult(1001, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {0});
        System.out.println("RECORD_AUDIO answer: " + permission.value);

        // Two media periods, the current one, and the media clock.
        MediaPeriodId first = new MediaPeriodId("first", 0, 0), next = new MediaPeriodId("second", 1);
        // Both ids' uids are in this timeline, so both map to it, giving a map of size 2 against a
        // period count of 2.
        Timeline timeline = new MediaPartsTest.Periods("first", "second");
        PluginBindingHandler periods = new PluginBindingHandler(new Timeline.Period());
        periods.permissionListenersOrQueue = ImmutableList.of(first, next);
        periods.currentPeriod = next;
        periods.updateTimelines(timeline);
        System.out.println("media periods: " + ((java.util.Map<?, ?>) periods.resultListenersOrTimelines).size() + " mapped to a " + timeline.getPeriodCount() + "-period timeline");
        y.b0_2 player = new y.b0_2(timeline, first);
        player.positionMs = 1_000;
        // Position 1 s is before the timeline's ad group at 5 s, so first, whose next ad group is
        // 0, is chosen.
        MediaPeriodId current = PluginBindingHandler.findCurrentPeriod(player, ImmutableList.of(first, next), null, new Timeline.Period());
        System.out.println("current period at 1 s: " + current.periodUid + ", next ad group " + current.nextAdGroupIndex);
        ResultSource clock = new ResultSource(new y.j0_2(), Clock.DEFAULT);
        ((StandaloneMediaClock) clock.contextOrClock).start();
        // Speed is set right after start, and SystemClock.sleep advances the Robolectric clock
        // that Clock.DEFAULT reads, so 400 ms reads as 400 × 1.5 = 600,000 us.
        clock.setPlaybackParameters(new PlaybackParameters(1.5f));
        SystemClock.sleep(400);
        System.out.println("media clock after 400 ms at 1.5x: " + clock.getPositionUs() + " us");

        // A BMP, a PNG and a JPEG made here, each read by its codec.
        BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Object[][] readers = {{"bmp", new ImageCodec(1, (byte) 0)}, {"png", new ImageCodec(0, (byte) 0)}, {"jpeg", new ImageCodec(1)}};
        for (Object[] reader : readers) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(picture, (String) reader[0], bytes);
            ImageCodec codec = (ImageCodec) reader[1];
            MediaPartsTest.Sample output = new MediaPartsTest.Sample();
            codec.init(output);
            // Sniffing gets its own input so the read below starts again at byte 0.
            boolean sniffed = codec.sniff(MediaPartsTest.input(bytes.toByteArray()));
            ExtractorInput input = MediaPartsTest.input(bytes.toByteArray());
            // Reads until end of input; MediaPartsTest shows the output then holds the whole file
            // as sample data.
            while (codec.read(input, new PositionHolder()) != C.RESULT_END_OF_INPUT) {
            }
            System.out.println("image: sniffed " + sniffed + ", " + output.mime + ", " + output.bytes.size() + " bytes");
        }
    }
}
