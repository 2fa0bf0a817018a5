package engine.host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import kotlin.collections.ArraysKt;

import y.b0_2;
import y.y0_2;

import y3.n_2;

/**
 * The two constructors fill the fields with different types and the methods cast them. The HashSet
 * casts need the Activity constructor, which fills them with listener sets; the ImmutableList and
 * ImmutableMap casts need the Timeline.Period one, which tracks a player's queue of media periods.
 */
public final class PluginBindingHandler implements v3.b_2 {

  public final Object activity;
  public AbstractCollection permissionListenersOrQueue;
  public Serializable resultListenersOrTimelines;
  public Object currentPeriod;
  public Object playingPeriod;
  public Object readingPeriod;

  public PluginBindingHandler(Activity activity, androidx.lifecycle.f_2 activityCallback) {
    this.permissionListenersOrQueue = new HashSet();
    this.resultListenersOrTimelines = new HashSet();
    this.currentPeriod = new HashSet();
    this.playingPeriod = new HashSet();
    new HashSet();
    this.readingPeriod = new HashSet();
    this.activity = activity;
    new HiddenLifecycleReference(activityCallback);
  }

  /**
   * Returns the first period in the queue that matches the player's current position. The playing
   * period is tried only when the queue is empty; otherwise, or if nothing matches, the result is
   * null.
   */
  public static MediaPeriodId findCurrentPeriod(b0_2 player, ImmutableList queue, MediaPeriodId playingPeriod, Timeline.Period period) {
    Timeline timeline = player.l();
    player.J();
    boolean hasPeriods = !player.Z.a.isEmpty();
    int periodIndex;
    // When player.Z.a.isEmpty() is true the period index is 0.
    if (!hasPeriods) {
      periodIndex = 0;
    } else {
      y0_2 playbackInfo = player.Z;
      periodIndex = playbackInfo.a.getIndexOfPeriod(playbackInfo.b.periodUid);
    }

    Object periodUid;
    // A null periodUid matches no period, because equals(null) is false.
    if (timeline.isEmpty()) {
      periodUid = null;
    } else {
      periodUid = timeline.getUidOfPeriod(periodIndex);
    }
    // nextAdGroupIndex stays -1 when player.s() is true or the timeline is empty.
    int nextAdGroupIndex = !player.s() && !timeline.isEmpty()
        ? timeline.getPeriod(periodIndex, period, false).getAdGroupIndexAfterPositionUs(Util.msToUs(player.j()) - period.positionInWindowUs)
        : C.INDEX_UNSET;

    for (int j = 0; j < queue.size(); j++) {
      MediaPeriodId id = (MediaPeriodId) queue.get(j);
      if (isMatchingPeriod(id, periodUid, player.s(), player.g(), player.h(), nextAdGroupIndex)) {
        return id;
      }
    }
    if (queue.isEmpty() && playingPeriod != null
        && isMatchingPeriod(playingPeriod, periodUid, player.s(), player.g(), player.h(), nextAdGroupIndex)) {
      return playingPeriod;
    }
    return null;
  }

  /**
   * id.periodUid must equal periodUid. When an ad plays in id's ad group, id's ad index must equal
   * adIndexInAdGroup. Otherwise a match needs no ad playing, no ad group in id and id's next ad
   * group equal to nextAdGroupIndex. id.periodUid must be non-null.
   */
  public static boolean isMatchingPeriod(MediaPeriodId id, Object periodUid,
                                          boolean isPlayingAd, int adGroupIndex,
                                          int adIndexInAdGroup, int nextAdGroupIndex) {
    if (!(id.periodUid.equals(periodUid))) {
      return false;
    } else if (isPlayingAd && (id.adGroupIndex == adGroupIndex)) {
      return (id.adIndexInAdGroup == adIndexInAdGroup);
    } else {
      return ((!isPlayingAd && id.adGroupIndex == C.INDEX_UNSET) && (id.nextAdGroupIndex == nextAdGroupIndex));
    }
  }

  /**
   * A null id is ignored. If the timeline does not know id.periodUid, the timeline saved for id by
   * the last updateTimelines is used, and nothing is added if none was saved.
   */
  public void addTimeline(ImmutableMap.Builder timelines, MediaPeriodId id, Timeline timeline) {
    if (id != null) {
      if (timeline.getIndexOfPeriod(id.periodUid) != C.INDEX_UNSET) {
        timelines.put(id, timeline);
      } else {
        Timeline lastTimeline = (Timeline) ((ImmutableMap) this.resultListenersOrTimelines).get(id);
        if (lastTimeline != null) {
          timelines.put(id, lastTimeline);
        }
      }
    }
  }

  /**
   * Every listener holding requestCode has its entry removed and completed. The extra text is
   * passed only for RESULT_OK, otherwise null. Returns whether any listener matched.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Iterate over a copy so listeners may change the set.
    Iterator iter = new HashSet((HashSet) this.resultListenersOrTimelines).iterator();
    boolean found = false;
    while (iter.hasNext()) {
      HashMap pendingAnswers = ((b4.a_2) iter.next()).l;

      if (pendingAnswers.containsKey(requestCode)) {
        String text = resultCode == Activity.RESULT_OK ? data.getStringExtra(Intent.EXTRA_PROCESS_TEXT) : null;
        ((n_2) pendingAnswers.remove(Integer.valueOf(requestCode))).c(text);
        found = true;
      }
    }

    return found;
  }

  /**
   * Only request 1001 and listeners with a non-empty b are handled. Without RECORD_AUDIO, a
   * listener is skipped unless permissions is empty, in which case it gets false.
   */
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Iterator itr = ((HashSet) this.permissionListenersOrQueue).iterator();
    boolean found = false;
    while (itr.hasNext()) {
      z2.a_2 listener = (z2.a_2) itr.next();

      handled: {
        if (requestCode == 1001) {
          if (!(listener.b.isEmpty())) {
            int index = ArraysKt.indexOf(permissions, Manifest.permission.RECORD_AUDIO);

            if (index < 0) {
              if (!(permissions.length == 0)) {
                continue;
              }
            }

            boolean granted = false;

            // An index past the end of grantResults counts as denied; only PERMISSION_GRANTED grants.
            if (index >= 0 && index < grantResults.length) {
              granted = true;
            }

            Integer grantResult = null;
            if (granted) grantResult = grantResults[index];

            if (grantResult != null && grantResult == PackageManager.PERMISSION_GRANTED) {
              granted = true;
            } else {
              granted = false;
            }

            listener.a(granted);
            break handled;
          }
        }

        // Unhandled listeners do not count toward the return value.
        continue;
      }

      found = true;
    }
    return found;
  }

  /**
   * Rebuilds resultListenersOrTimelines from this round's additions. With a queue, each period in
   * it is added in order, then currentPeriod unless already among them. Otherwise playingPeriod is
   * added, then readingPeriod and currentPeriod only where Objects.equal is false against the
   * periods already added.
   */
  public void updateTimelines(Timeline timeline) {
    ImmutableMap.Builder timelines = ImmutableMap.builderWithExpectedSize(4);
    boolean dontRepeat = ((ImmutableList) this.permissionListenersOrQueue).isEmpty();
    int index;

    if (!dontRepeat) {
      index = 0;

      while (true) {
        int size = ((ImmutableList) this.permissionListenersOrQueue).size();

        if (index >= size) {
          if (((ImmutableList) this.permissionListenersOrQueue).contains(this.currentPeriod)) {
            break;
          }

          addTimeline(timelines, (MediaPeriodId) this.currentPeriod, timeline);
          break;
        }

        MediaPeriodId id = (MediaPeriodId) ((ImmutableList) this.permissionListenersOrQueue).get(index);

        addTimeline(timelines, id, timeline);

        ++index;
      }
    } else {
      addTimeline(timelines, (MediaPeriodId) this.playingPeriod, timeline);
      dontRepeat = Objects.equal(this.readingPeriod, this.playingPeriod);

      if (!dontRepeat) {
        addTimeline(timelines, (MediaPeriodId) this.readingPeriod, timeline);
      }

      currentAdded:
      {
        dontRepeat = Objects.equal(this.currentPeriod, this.playingPeriod);

        if (!dontRepeat) {
          dontRepeat = Objects.equal(this.currentPeriod, this.readingPeriod);

          if (!dontRepeat) {
            break currentAdded;
          }
        }

        dontRepeat = true;
      }

      if (!dontRepeat) {
        addTimeline(timelines, (MediaPeriodId) this.currentPeriod, timeline);
      }
    }

    // The next addTimeline falls back to these timelines.
    this.resultListenersOrTimelines = timelines.buildOrThrow();
  }

  public PluginBindingHandler(Timeline.Period period) {
    this.activity = period;
    this.permissionListenersOrQueue = ImmutableList.of();
    this.resultListenersOrTimelines = ImmutableMap.of();
  }
}
