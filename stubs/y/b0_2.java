// Stand-in for the player: its timeline, playback info (Z), position and the ad it plays.
package y;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public final class b0_2 {
    public final Timeline timeline;
    public y0_2 Z;
    public long positionMs;
    public boolean playingAd;
    public int adGroupIndex = -1, adIndexInAdGroup = -1;

    public b0_2(Timeline timeline, MediaPeriodId playingPeriod) {
        this.timeline = timeline;
        this.Z = new y0_2(timeline, playingPeriod);
    }

    public Timeline l() {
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
