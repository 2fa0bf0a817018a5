/*
 * Tests the media parts in engine.host and the image codecs on hand-made inputs. Periods gives a
 * timeline whose periods each carry an ad group at 5 s; PluginBindingHandler maps period ids onto
 * it and uses it to pick the current period. ResultSource wraps a StandaloneMediaClock whose
 * position follows Robolectric's clock and the playback speed. Sample and input() let the codecs
 * read from byte arrays and collect what they output, and Example reuses all three.
 */
package engine.host;

import static org.junit.Assert.*;

import android.os.SystemClock;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.exoplayer.StandaloneMediaClock;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import image.codec.ImageCodec;
import y.b0_2;
import y.j0_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPartsTest {
    /** One period per uid, each at the start of its window with an ad group at 5 s. */
    public static final class Periods extends Timeline {
        /**
         * Index i is both the window and the period for uids[i].
         */
        final Object[] uids;

        public Periods(Object... uids) {
            this.uids = uids;
        }

        @Override public int getWindowCount() { return uids.length; }
        @Override public Window getWindow(int index, Window window, long projectionUs) { return window; }
        @Override public int getPeriodCount() { return uids.length; }
        /**
         * An unknown uid gives -1, C.INDEX_UNSET.
         */
        @Override public int getIndexOfPeriod(Object uid) { return Arrays.asList(uids).indexOf(uid); }
        @Override public Object getUidOfPeriod(int index) { return uids[index]; }

        @Override
        public Period getPeriod(int index, Period period, boolean setIds) {
            // The arguments are id and uid, window index, unknown duration, position 0 in the
            // window, and an ad group at 5,000,000 us.
            return period.set(uids[index], uids[index], index, C.TIME_UNSET, 0, new AdPlaybackState("ads", 5_000_000), false);
        }
    }

    /**
     * Period uid first, window sequence 0, next ad group 0.
     */
    final MediaPeriodId first = new MediaPeriodId("first", 0, 0);
    /**
     * Period uid second, window sequence 1, with no next ad group.
     */
    final MediaPeriodId second = new MediaPeriodId("second", 1);
    final Timeline timeline = new Periods("first", "second");

    @Test
    public void queueMapsPeriodsToTimeline() {
        PluginBindingHandler tracker = new PluginBindingHandler(new Timeline.Period());
        tracker.permissionListenersOrQueue = ImmutableList.of(first, second);
        tracker.currentPeriod = second;
        tracker.updateTimelines(timeline);
        // Every queued id whose uid is in the timeline maps to that timeline.
        assertEquals(ImmutableMap.of(first, timeline, second, timeline), tracker.resultListenersOrTimelines);
    }

    @Test
    public void emptyQueueMapsPlayingReadingAndCurrentOnce() {
        PluginBindingHandler tracker = new PluginBindingHandler(new Timeline.Period());
        tracker.playingPeriod = first;
        tracker.readingPeriod = first;
        tracker.currentPeriod = second;
        tracker.updateTimelines(timeline);
        // first is both playing and reading but appears once, ahead of the current second.
        assertEquals(ImmutableList.of(first, second), ((ImmutableMap<?, ?>) tracker.resultListenersOrTimelines).keySet().asList());
    }

    @Test
    public void unknownPeriodKeepsTheLastMapsTimeline() {
        PluginBindingHandler tracker = new PluginBindingHandler(new Timeline.Period());
        tracker.playingPeriod = first;
        tracker.updateTimelines(timeline);
        // first's uid is missing from the new timeline, so its entry keeps the old timeline.
        tracker.updateTimelines(new Periods("other"));
        assertSame(timeline, ((ImmutableMap<?, ?>) tracker.resultListenersOrTimelines).get(first));
        tracker.playingPeriod = second;
        // An empty timeline leaves nothing mapped.
        tracker.updateTimelines(Timeline.EMPTY);
        assertTrue(((ImmutableMap<?, ?>) tracker.resultListenersOrTimelines).isEmpty());
    }

    @Test
    public void currentPeriodFollowsPositionAndAds() {
        b0_2 player = new b0_2(timeline, first);
        player.positionMs = 1_000;
        ImmutableList<MediaPeriodId> queue = ImmutableList.of(second, first);
        // 1 s is before the ad group at 5 s, so first, waiting for ad group 0, matches, while
        // second's uid is not the player's.
        assertSame(first, PluginBindingHandler.findCurrentPeriod(player, queue, null, new Timeline.Period()));
        // At 6 s the ad group is behind, so an id still expecting ad group 0 no longer matches.
        player.positionMs = 6_000;
        assertNull(PluginBindingHandler.findCurrentPeriod(player, queue, null, new Timeline.Period()));

        // Ad group 0, ad 1, window sequence 0.
        MediaPeriodId ad = new MediaPeriodId("first", 0, 1, 0);
        player.playingAd = true;
        player.adGroupIndex = 0;
        player.adIndexInAdGroup = 1;
        assertSame(ad, PluginBindingHandler.findCurrentPeriod(player, ImmutableList.of(first, ad), null, new Timeline.Period()));
        // With an empty queue the passed id is checked instead; with a non-empty queue it is not
        // returned.
        assertSame(ad, PluginBindingHandler.findCurrentPeriod(player, ImmutableList.of(), ad, new Timeline.Period()));
        assertNull(PluginBindingHandler.findCurrentPeriod(player, ImmutableList.of(first), ad, new Timeline.Period()));
    }

    @Test
    public void mediaClockGrowsWithElapsedTimeAndSpeed() {
        ResultSource clock = new ResultSource(new j0_2(), Clock.DEFAULT);
        ((StandaloneMediaClock) clock.contextOrClock).start();
        SystemClock.sleep(500);
        // 500 ms at speed 1 is 500,000 us, and another 100 ms at 2x adds 200,000.
        assertEquals(500_000, clock.getPositionUs());
        clock.setPlaybackParameters(new PlaybackParameters(2f));
        SystemClock.sleep(100);
        assertEquals(700_000, clock.getPositionUs());
        assertEquals(2f, clock.getPlaybackParameters().speed, 0f);
        assertFalse(clock.hasSkippedSilenceSinceLastCall());
    }

    @Test
    public void mediaClockDefersToSourceB() {
        ResultSource clock = new ResultSource(new j0_2(), Clock.DEFAULT);
        ResultSource other = new ResultSource(new j0_2(), Clock.DEFAULT);
        // With argsOrDelegate set, parameters set on clock still read back from clock and from its
        // own StandaloneMediaClock.
        clock.argsOrDelegate = other;
        PlaybackParameters half = new PlaybackParameters(0.5f);
        clock.setPlaybackParameters(half);
        assertSame(half, clock.getPlaybackParameters());
        assertSame(half, ((StandaloneMediaClock) clock.contextOrClock).getPlaybackParameters());
        ((StandaloneMediaClock) other.contextOrClock).start();
        SystemClock.sleep(10);
        // Only other's clock was started; 10 ms elapsed reads as 5,000 us once useFirst is false.
        clock.useFirst = false;
        assertEquals(5_000, clock.getPositionUs());
    }

    /** Keeps the sample mime type and the bytes of the one track that an image reader outputs. */
    public static final class Sample implements ExtractorOutput, TrackOutput {
        public String mime;
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override public TrackOutput track(int id, int type) { return this; }
        @Override public void endTracks() {}
        @Override public void seekMap(SeekMap seekMap) {}
        @Override public void format(Format format) { mime = format.sampleMimeType; }
        /**
         * Copies length bytes from the current position without moving it.
         */
        @Override public void sampleData(ParsableByteArray data, int length, int part) { bytes.write(data.getData(), data.getPosition(), length); }
        @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {}

        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) throws IOException {
            byte[] read = new byte[length];
            int count = input.read(read, 0, length);
            // count is C.RESULT_END_OF_INPUT (-1) at end of input, so nothing is written then, but
            // the count is still returned.
            bytes.write(read, 0, Math.max(count, 0));
            return count;
        }
    }

    public static ExtractorInput input(byte[] bytes) {
        // Position 0 and a known length of bytes.length; each call makes a fresh input at the
        // start.
        return new DefaultExtractorInput(new ByteArrayInputStream(bytes)::read, 0, bytes.length);
    }

    /**
     * 16 bytes with the given leading bytes and zeros after; values above 127 such as 0x89 wrap to
     * negative bytes.
     */
    static byte[] image(int... head) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < head.length; i++) bytes[i] = (byte) head[i];
        return bytes;
    }

    @Test
    public void codecsReadTheirOwnFormatAsOneSample() throws Exception {
        byte[] bmp = image('B', 'M'), png = image(0x89, 'P', 'N', 'G'), jpeg = image(0xFF, 0xD8, 0xFF);
        Object[][] cases = {
            {new ImageCodec(1, (byte) 0), bmp, png, "image/bmp"},
            {new ImageCodec(0, (byte) 0), png, jpeg, "image/png"},
            {new ImageCodec(1), jpeg, bmp, "image/jpeg"},
        };
        for (Object[] c : cases) {
            ImageCodec codec = (ImageCodec) c[0];
            byte[] own = (byte[]) c[1];
            // Each codec accepts its own header and rejects another format's.
            assertTrue(codec.sniff(input(own)));
            assertFalse(codec.sniff(input((byte[]) c[2])));
            Sample output = new Sample();
            codec.init(output);
            ExtractorInput in = input(own);
            while (codec.read(in, new PositionHolder()) != C.RESULT_END_OF_INPUT) {
            }
            assertEquals(c[3], output.mime);
            // The whole input comes out unchanged as the sample data.
            assertArrayEquals(own, output.bytes.toByteArray());
            // seek(0, 0) resets the codec, so a second pass over a fresh input outputs the file
            // again.
            codec.seek(0, 0);
            // Clears the collected bytes so the second pass is compared alone.
            output.bytes.reset();
            in = input(own);
            while (codec.read(in, new PositionHolder()) != C.RESULT_END_OF_INPUT) {
            }
            assertArrayEquals(own, output.bytes.toByteArray());
            codec.release();
        }
        // Without bit 0 the JPEG reader looks for a motion photo, which a bare JPEG is not.
        assertFalse(new ImageCodec(0).sniff(input(jpeg)));
    }
}
