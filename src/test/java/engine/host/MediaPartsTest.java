package engine.host;

import static org.junit.Assert.*;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import image.codec.ImageCodec;
import k0.e0_2;
import r.h0_2;
import r.n0_2;
import r.p0_2;
import r.r_2;
import s0.o;
import s0.p_2;
import y.b0_2;
import y.j0_2;

import java.util.Arrays;

import org.junit.Test;

public class MediaPartsTest {
    final e0_2 first = new e0_2("first", -1, -1, 0);
    final e0_2 second = new e0_2("second", -1, -1, -1);
    final p0_2 timeline = new p0_2(new n0_2("first", 0, 5_000_000), new n0_2("second", 0));

    @Test
    public void queueMapsPeriodsToTimeline() {
        PluginBindingHandler tracker = new PluginBindingHandler(new n0_2());
        tracker.pendingTabs = ImmutableList.of(first, second);
        tracker.selectedTab = second;
        tracker.updateTabs(timeline);
        assertEquals(ImmutableMap.of(first, timeline, second, timeline), tracker.pendingResults);
    }

    @Test
    public void emptyQueueMapsPlayingReadingAndCurrentOnce() {
        PluginBindingHandler tracker = new PluginBindingHandler(new n0_2());
        tracker.lastTab = first;
        tracker.fallbackTab = first;
        tracker.selectedTab = second;
        tracker.updateTabs(timeline);
        assertEquals(ImmutableList.of(first, second), ((ImmutableMap<?, ?>) tracker.pendingResults).keySet().asList());
    }

    @Test
    public void unknownPeriodKeepsTheLastMapsTimeline() {
        PluginBindingHandler tracker = new PluginBindingHandler(new n0_2());
        tracker.lastTab = first;
        tracker.updateTabs(timeline);
        tracker.updateTabs(new p0_2(new n0_2("other", 0)));
        assertSame(timeline, ((ImmutableMap<?, ?>) tracker.pendingResults).get(first));
        tracker.lastTab = second;
        tracker.updateTabs(new p0_2());
        assertTrue(((ImmutableMap<?, ?>) tracker.pendingResults).isEmpty());
    }

    @Test
    public void currentPeriodFollowsPositionAndAds() {
        b0_2 player = new b0_2(timeline, first);
        player.positionMs = 1_000;
        ImmutableList<e0_2> queue = ImmutableList.of(second, first);
        assertSame(first, PluginBindingHandler.findCurrentTab(player, queue, null, new n0_2()));
        player.positionMs = 6_000;
        assertNull(PluginBindingHandler.findCurrentTab(player, queue, null, new n0_2()));

        e0_2 ad = new e0_2("first", 0, 1, -1);
        player.playingAd = true;
        player.adGroupIndex = 0;
        player.adIndexInAdGroup = 1;
        assertSame(ad, PluginBindingHandler.findCurrentTab(player, ImmutableList.of(first, ad), null, new n0_2()));
        assertSame(ad, PluginBindingHandler.findCurrentTab(player, ImmutableList.of(), ad, new n0_2()));
        assertNull(PluginBindingHandler.findCurrentTab(player, ImmutableList.of(first), ad, new n0_2()));
    }

    @Test
    public void mediaClockGrowsWithElapsedTimeAndSpeed() {
        long[] now = {1_000};
        ResultSource clock = new ResultSource(new j0_2(), () -> now[0]);
        now[0] += 500;
        assertEquals(500_000, clock.F());
        clock.i(new h0_2(2f));
        now[0] += 100;
        assertEquals(700_000, clock.F());
        assertEquals(2f, clock.z().a, 0f);
        assertFalse(clock.j());
    }

    @Test
    public void mediaClockDefersToSourceB() {
        long[] now = {0};
        ResultSource clock = new ResultSource(new j0_2(), () -> now[0]);
        ResultSource other = new ResultSource(new j0_2(), () -> now[0] * 3);
        clock.sourceB = other;
        h0_2 half = new h0_2(0.5f);
        clock.i(half);
        assertSame(half, clock.z());
        assertSame(half, ((y.h1_2) clock.primary).m);
        now[0] = 10;
        clock.useFirst = false;
        assertEquals(other.F(), clock.F());
        assertEquals(15_000, clock.F());
    }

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
            {new ImageCodec(0), jpeg, png, "image/jpeg"},
        };
        for (Object[] c : cases) {
            ImageCodec codec = (ImageCodec) c[0];
            byte[] own = (byte[]) c[1];
            assertTrue(codec.g(new o(own)));
            assertFalse(codec.g(new o((byte[]) c[2])));
            assertFalse(codec.g(new o(new byte[] {own[0]})));
            p_2 output = new p_2();
            codec.h(output);
            assertEquals(0, codec.i(new o(own), new r_2()));
            assertEquals(c[3], output.mime);
            assertArrayEquals(own, output.sample);
            assertEquals(-1, codec.i(new o(own), new r_2()));
            codec.d(0, 0);
            output.sample = null;
            assertEquals(0, codec.i(new o(own), new r_2()));
            assertEquals(Arrays.toString(own), Arrays.toString(output.sample));
            codec.release();
        }
    }
}
