// Stand-in for the player's playback info: the timeline (a) and the playing period's id (b).
package y;

public final class y0_2 {
    public final r.p0_2 a;
    public final k0.e0_2 b;

    public y0_2(r.p0_2 timeline, k0.e0_2 periodId) {
        this.a = timeline;
        this.b = periodId;
    }
}
