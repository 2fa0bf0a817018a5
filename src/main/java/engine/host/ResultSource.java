package engine.host;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.StandaloneMediaClock;

import y.j0_2;

import java.util.Objects;

/**
 * getPositionUs and hasSkippedSilenceSinceLastCall use sourceB when useFirst is false; a null
 * sourceB fails there with a NullPointerException.
 */
public final class ResultSource implements MediaClock {
    public final Object primary;
    public Object sourceA;
    public Object sourceB;
    public boolean finished = false;
    public boolean useFirst = true;
    public Object context;

    /**
     * This constructor's primary is not a StandaloneMediaClock, so the casts in the MediaClock
     * methods would fail on it.
     */
    public ResultSource(n3.d_2 primary) {
        this.useFirst = true;
        this.finished = false;
        this.primary = primary;
    }

    public ResultSource(j0_2 owner, Clock clock) {
        this.context = owner;
        this.primary = new StandaloneMediaClock(clock);
        this.useFirst = true;
    }

    @Override
    public long getPositionUs() {
        if (!this.useFirst) {
            MediaClock delegate = (MediaClock) this.sourceB;
            Objects.requireNonNull(delegate);
            return delegate.getPositionUs();
        } else {
            return ((StandaloneMediaClock) this.primary).getPositionUs();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters parameters) {
        MediaClock delegate = (MediaClock) this.sourceB;
        if (delegate != null) {
            delegate.setPlaybackParameters(parameters);
            parameters = ((MediaClock) this.sourceB).getPlaybackParameters();
        }

        ((StandaloneMediaClock) this.primary).setPlaybackParameters(parameters);
    }

    @Override
    public boolean hasSkippedSilenceSinceLastCall() {
        if (!this.useFirst) {
            MediaClock delegate = (MediaClock) this.sourceB;
            Objects.requireNonNull(delegate);
            return delegate.hasSkippedSilenceSinceLastCall();
        } else {
            Objects.requireNonNull((StandaloneMediaClock) this.primary);
            return false;
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        MediaClock delegate = (MediaClock) this.sourceB;
        return delegate != null ? delegate.getPlaybackParameters() : ((StandaloneMediaClock) this.primary).getPlaybackParameters();
    }
}
