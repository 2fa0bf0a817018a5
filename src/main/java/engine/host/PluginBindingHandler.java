package engine.host;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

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
 * casts need the Activity constructor; the ImmutableList and ImmutableMap casts need the Timeline.Period one.
 */
public final class PluginBindingHandler implements v3.b_2 {

  public final Object activity;
  public AbstractCollection pendingTabs;
  public Serializable pendingResults;
  public Object selectedTab;
  public Object lastTab;
  public Object fallbackTab;

  public PluginBindingHandler(Activity activity, androidx.lifecycle.f_2 activityCallback) {
    this.pendingTabs = new HashSet();
    this.pendingResults = new HashSet();
    this.selectedTab = new HashSet();
    this.lastTab = new HashSet();
    new HashSet();
    this.fallbackTab = new HashSet();
    this.activity = activity;
    new HiddenLifecycleReference(activityCallback);
  }

  /**
   * Returns the first allowed tab matching the player's current position. The fallback is tried
   * only when allowedTabs is empty; otherwise, or if nothing matches, the result is null.
   */
  public static MediaPeriodId findCurrentTab(b0_2 player, ImmutableList allowedTabs, MediaPeriodId tabFallback, Timeline.Period timer) {
    Timeline timeline = player.l();
    player.J();
    boolean needsPosition = !player.Z.a.isEmpty();
    int windowIndex;
    // When player.Z.a.isEmpty() is true the window index is 0.
    if (!needsPosition) {
      windowIndex = 0;
    } else {
      y0_2 playbackInfo = player.Z;
      windowIndex = playbackInfo.a.getIndexOfPeriod(playbackInfo.b.periodUid);
    }

    Object timestamp;
    // A null timestamp matches no tab, because equals(null) is false.
    if (timeline.isEmpty()) {
      timestamp = null;
    } else {
      timestamp = timeline.getUidOfPeriod(windowIndex);
    }
    // itemIndex stays -1 when player.s() is true or the timeline is empty.
    int itemIndex = !player.s() && !timeline.isEmpty()
        ? timeline.getPeriod(windowIndex, timer, false).getAdGroupIndexAfterPositionUs(Util.msToUs(player.j()) - timer.positionInWindowUs)
        : -1;

    for (int j = 0; j < allowedTabs.size(); j++) {
      MediaPeriodId tab = (MediaPeriodId) allowedTabs.get(j);
      if (isSameTab(tab, timestamp, player.s(), player.g(), player.h(), itemIndex)) {
        return tab;
      }
    }
    if (allowedTabs.isEmpty() && tabFallback != null
        && isSameTab(tabFallback, timestamp, player.s(), player.g(), player.h(), itemIndex)) {
      return tabFallback;
    }
    return null;
  }

  /**
   * tab.periodUid must equal timestamp. When isLiveStream and adGroupIndex equals playbackPosition,
   * adIndexInAdGroup must equal currentLevelIndex. Otherwise a match needs no live stream,
   * adGroupIndex == -1 and nextAdGroupIndex == itemIndex. tab.periodUid must be non-null.
   */
  public static boolean isSameTab(MediaPeriodId tab, Object timestamp,
                                          boolean isLiveStream, int playbackPosition,
                                          int currentLevelIndex, int itemIndex) {
    Object timeline = tab.periodUid;
    int itemInTimeline = tab.adGroupIndex;
    if (!(timeline.equals(timestamp))) {
      return false;
    } else if (isLiveStream && (itemInTimeline == playbackPosition)) {
      return (tab.adIndexInAdGroup == currentLevelIndex);
    } else {
      return ((!isLiveStream && itemInTimeline == -1) && (tab.nextAdGroupIndex == itemIndex));
    }
  }

  /**
   * A null item is ignored. If state does not know item.periodUid, the result saved in pendingResults from
   * the last updateTabs is used, and nothing is sent if none was saved.
   */
  public void dispatchTab(ImmutableMap.Builder tabResults, MediaPeriodId itemAtPosition, Timeline state) {
    if (itemAtPosition != null) {
      if (state.getIndexOfPeriod(itemAtPosition.periodUid) != -1) {
        tabResults.put(itemAtPosition, state);
      } else {
        Timeline position = (Timeline) ((ImmutableMap) this.pendingResults).get(itemAtPosition);
        if (position != null) {
          tabResults.put(itemAtPosition, position);
        }
      }
    }
  }

  /**
   * Every handler holding requestCode has its entry removed and completed. The extra text is
   * passed only for result code -1, otherwise null. Returns whether any handler matched.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Iterate over a copy so handlers may change the set.
    Iterator iter = new HashSet((HashSet) this.pendingResults).iterator();
    boolean found = false;
    while (iter.hasNext()) {
      Object itemAtPosition = iter.next();

      HashMap pendingPermissionResults = ((b4.a_2) itemAtPosition).l;

      if (pendingPermissionResults.containsKey(requestCode)) {
        String s = resultCode == -1 ? data.getStringExtra("android.intent.extra.PROCESS_TEXT") : null;
        ((n_2) pendingPermissionResults.remove(Integer.valueOf(requestCode))).c(s);
        found = true;
      }
    }

    return found;
  }

  /**
   * Only request 1001 and tabs with a non-empty b are handled. Without RECORD_AUDIO, a tab is
   * skipped unless permissions is empty, in which case it gets false.
   */
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Iterator itr = ((HashSet) this.pendingTabs).iterator();
    boolean found = false;
    while (itr.hasNext()) {
      Object itemAtPosition = itr.next();

      z2.a_2 tab = (z2.a_2) itemAtPosition;

      handled: {
        if (requestCode == 1001) {
          if (!(tab.b.isEmpty())) {
            int sectionIndex = ArraysKt.indexOf(permissions, "android.permission.RECORD_AUDIO");

            if (sectionIndex < 0) {
              if (!(permissions.length == 0)) {
                continue;
              }
            }

            boolean granted = false;

            // An index past the end of grantResults counts as denied; only a result of 0 grants.
            if (sectionIndex >= 0 && sectionIndex < grantResults.length) {
              granted = true;
            }

            Integer grantResult = null;
            if (granted) grantResult = grantResults[sectionIndex];

            if (grantResult != null && grantResult == 0) {
              granted = true;
            } else {
              granted = false;
            }

            tab.a(granted);
            break handled;
          }
        }

        // Unhandled tabs do not count toward the return value.
        continue;
      }

      found = true;
    }
    return found;
  }

  /**
   * Rebuilds pendingResults from this round's dispatches. With pending tabs, each is sent in
   * order, then selectedTab unless already among them. Otherwise lastTab is sent, then fallbackTab
   * and selectedTab only where Objects.equal is false against the tabs already sent.
   */
  public void updateTabs(Timeline timer) {
    ImmutableMap.Builder tabResults = ImmutableMap.builderWithExpectedSize(4);
    boolean dontRepeat = ((ImmutableList) this.pendingTabs).isEmpty();
    int index;

    if (!dontRepeat) {
      index = 0;

      while (true) {
        int size = ((ImmutableList) this.pendingTabs).size();

        ImmutableList tabs;

        if (index >= size) {
          tabs = (ImmutableList) this.pendingTabs;
          if (tabs.contains((MediaPeriodId) this.selectedTab)) {
            break;
          }

          MediaPeriodId selectedTab = (MediaPeriodId) this.selectedTab;

          dispatchTab(tabResults, selectedTab, timer);
          break;
        }

        MediaPeriodId lastTab = (MediaPeriodId) ((ImmutableList) this.pendingTabs).get(index);

        dispatchTab(tabResults, lastTab, timer);

        ++index;
      }
    } else {
      MediaPeriodId lastTab = (MediaPeriodId) this.lastTab;
      dispatchTab(tabResults, lastTab, timer);
      dontRepeat = Objects.equal((MediaPeriodId) this.fallbackTab,
              (MediaPeriodId) this.lastTab);

      if (!dontRepeat) {
        MediaPeriodId fallbackTab = (MediaPeriodId) this.fallbackTab;
        dispatchTab(tabResults, fallbackTab, timer);
      }

      label32:
      {
        dontRepeat = Objects.equal((MediaPeriodId) this.selectedTab,
                (MediaPeriodId) this.lastTab);

        if (!dontRepeat) {
          dontRepeat = Objects.equal((MediaPeriodId) this.selectedTab,
                  (MediaPeriodId) this.fallbackTab);

          if (!dontRepeat) {
            break label32;
          }
        }

        dontRepeat = true;
      }

      if (!dontRepeat) {
        dispatchTab(tabResults, (MediaPeriodId) this.selectedTab, timer);
      }
    }

    // The next dispatchTab falls back to these results.
    this.pendingResults = tabResults.buildOrThrow();
  }

  public PluginBindingHandler(Timeline.Period activity) {
    this.activity = activity;
    this.pendingTabs = ImmutableList.of();
    this.pendingResults = ImmutableMap.of();
  }
}
