// Stand-in for the player's playback info: the timeline (a) and the playing period's id (b).
package y;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public final class y0_2 {
    public final Timeline a;
    public final MediaPeriodId b;

    public y0_2(Timeline timeline, MediaPeriodId periodId) {
        this.a = timeline;
        this.b = periodId;
    }
}
