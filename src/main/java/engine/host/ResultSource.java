/*
 * Serves two roles through shared fields. As engine options, EngineGroup.createEngine reads the
 * context, entrypoint, route, arguments, the useFirst restoration flag and the zero-sized flag
 * from it. As a MediaClock, it wraps a StandaloneMediaClock and an optional delegate clock held in
 * argsOrDelegate. useFirst decides which clock reports the position and skipped silence, while
 * playback parameters follow the delegate whenever one is set.
 */
package engine.host;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.StandaloneMediaClock;

import y.j0_2;

import java.util.Objects;

/**
 * getPositionUs and hasSkippedSilenceSinceLastCall use argsOrDelegate when useFirst is false; a
 * null argsOrDelegate fails there with a NullPointerException.
 */
public final class ResultSource implements MediaClock {
    /**
     * Holds the context in the options role and the standalone clock in the media role.
     */
    public final Object contextOrClock;
    public Object initialRoute;
    public Object argsOrDelegate;
    public boolean isZeroSized = false;
    /**
     * In the media role, true means the standalone clock answers position queries.
     */
    public boolean useFirst = true;
    public Object entrypointOrOwner;

    /**
     * This constructor's contextOrClock is not a StandaloneMediaClock, so the casts in the
     * MediaClock methods would fail on it.
     */
    public ResultSource(n3.d_2 context) {
        this.useFirst = true;
        this.isZeroSized = false;
        this.contextOrClock = context;
    }

    /**
     * The owner goes into entrypointOrOwner, and the clock is wrapped in a new standalone clock.
     */
    public ResultSource(j0_2 owner, Clock clock) {
        this.entrypointOrOwner = owner;
        this.contextOrClock = new StandaloneMediaClock(clock);
        this.useFirst = true;
    }

    @Override
    public long getPositionUs() {
        if (!this.useFirst) {
            MediaClock delegate = (MediaClock) this.argsOrDelegate;
            Objects.requireNonNull(delegate);
            return delegate.getPositionUs();
        } else {
            return ((StandaloneMediaClock) this.contextOrClock).getPositionUs();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters parameters) {
        // The delegate applies the parameters first and its resulting parameters are read back, so
        // the standalone clock gets the delegate's values. Without a delegate, the given
        // parameters go straight to the standalone clock.
        MediaClock delegate = (MediaClock) this.argsOrDelegate;
        if (delegate != null) {
            delegate.setPlaybackParameters(parameters);
            parameters = ((MediaClock) this.argsOrDelegate).getPlaybackParameters();
        }

        ((StandaloneMediaClock) this.contextOrClock).setPlaybackParameters(parameters);
    }

    @Override
    public boolean hasSkippedSilenceSinceLastCall() {
        if (!this.useFirst) {
            MediaClock delegate = (MediaClock) this.argsOrDelegate;
            Objects.requireNonNull(delegate);
            return delegate.hasSkippedSilenceSinceLastCall();
        } else {
            // In standalone mode, the result is always false; only the cast clock is checked for
            // null.
            Objects.requireNonNull((StandaloneMediaClock) this.contextOrClock);
            return false;
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        // This ignores useFirst: a non-null delegate always supplies the parameters.
        MediaClock delegate = (MediaClock) this.argsOrDelegate;
        return delegate != null ? delegate.getPlaybackParameters() : ((StandaloneMediaClock) this.contextOrClock).getPlaybackParameters();
    }
}
