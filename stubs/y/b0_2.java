// Stand-in for the player: its timeline, playback info (Z), position and the ad it plays.
package y;

public final class b0_2 {
    public final r.p0_2 timeline;
    public y0_2 Z;
    public long positionMs;
    public boolean playingAd;
    public int adGroupIndex = -1, adIndexInAdGroup = -1;

    public b0_2(r.p0_2 timeline, k0.e0_2 playingPeriod) {
        this.timeline = timeline;
        this.Z = new y0_2(timeline, playingPeriod);
    }

    public r.p0_2 l() {
        return timeline;
    }

    public void J() {
    }

    public boolean s() {
        return playingAd;
    }

    public long j() {
        return positionMs;
    }

    public int g() {
        return adGroupIndex;
    }

    public int h() {
        return adIndexInAdGroup;
    }
}
