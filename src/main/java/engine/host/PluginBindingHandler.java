package engine.host;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import k0.e0_2;

import r.n0_2;
import r.p0_2;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import kotlin.collections.ArraysKt;

import u.t_2;

import y.b0_2;
import y.y0_2;

import y3.n_2;

/**
 * The two constructors fill the fields with different types and the methods cast them. The HashSet
 * casts need the Activity constructor; the ImmutableList and ImmutableMap casts need the n0_2 one.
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
  public static e0_2 findCurrentTab(b0_2 player, ImmutableList allowedTabs, e0_2 tabFallback, n0_2 timer) {
    p0_2 timeline = player.l();
    player.J();
    boolean needsPosition = !player.Z.a.p();
    int windowIndex;
    // When player.Z.a.p() is true the window index is 0.
    if (!needsPosition) {
      windowIndex = 0;
    } else {
      y0_2 playbackInfo = player.Z;
      windowIndex = playbackInfo.a.b(playbackInfo.b.a);
    }

    Object timestamp;
    // A null timestamp matches no tab, because equals(null) is false.
    if (timeline.p()) {
      timestamp = null;
    } else {
      timestamp = timeline.l(windowIndex);
    }
    // itemIndex stays -1 when player.s() is true or the timeline is empty by p().
    int itemIndex = !player.s() && !timeline.p()
        ? timeline.f(windowIndex, timer, false).b(t_2.I(player.j()) - timer.e)
        : -1;

    for (int j = 0; j < allowedTabs.size(); j++) {
      e0_2 tab = (e0_2) allowedTabs.get(j);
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
   * tab.a must equal timestamp. When isLiveStream and b equals playbackPosition, c must equal
   * currentLevelIndex. Otherwise a match needs no live stream, b == -1 and e == itemIndex. tab.a
   * must be non-null.
   */
  public static boolean isSameTab(e0_2 tab, Object timestamp,
                                          boolean isLiveStream, int playbackPosition,
                                          int currentLevelIndex, int itemIndex) {
    Object timeline = tab.a;
    int itemInTimeline = tab.b;
    if (!(timeline.equals(timestamp))) {
      return false;
    } else if (isLiveStream && (itemInTimeline == playbackPosition)) {
      return (tab.c == currentLevelIndex);
    } else {
      return ((!isLiveStream && itemInTimeline == -1) && (tab.e == itemIndex));
    }
  }

  /**
   * A null item is ignored. If state does not know item.a, the result saved in pendingResults from
   * the last updateTabs is used, and nothing is sent if none was saved.
   */
  public void dispatchTab(ImmutableMap.Builder tabResults, e0_2 itemAtPosition, p0_2 state) {
    if (itemAtPosition != null) {
      if (state.b(itemAtPosition.a) != -1) {
        tabResults.put(itemAtPosition, state);
      } else {
        p0_2 position = (p0_2) ((ImmutableMap) this.pendingResults).get(itemAtPosition);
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
  public void updateTabs(p0_2 timer) {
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
          if (tabs.contains((e0_2) this.selectedTab)) {
            break;
          }

          e0_2 selectedTab = (e0_2) this.selectedTab;

          dispatchTab(tabResults, selectedTab, timer);
          break;
        }

        e0_2 lastTab = (e0_2) ((ImmutableList) this.pendingTabs).get(index);

        dispatchTab(tabResults, lastTab, timer);

        ++index;
      }
    } else {
      e0_2 lastTab = (e0_2) this.lastTab;
      dispatchTab(tabResults, lastTab, timer);
      dontRepeat = Objects.equal((e0_2) this.fallbackTab,
              (e0_2) this.lastTab);

      if (!dontRepeat) {
        e0_2 fallbackTab = (e0_2) this.fallbackTab;
        dispatchTab(tabResults, fallbackTab, timer);
      }

      label32:
      {
        dontRepeat = Objects.equal((e0_2) this.selectedTab,
                (e0_2) this.lastTab);

        if (!dontRepeat) {
          dontRepeat = Objects.equal((e0_2) this.selectedTab,
                  (e0_2) this.fallbackTab);

          if (!dontRepeat) {
            break label32;
          }
        }

        dontRepeat = true;
      }

      if (!dontRepeat) {
        dispatchTab(tabResults, (e0_2) this.selectedTab, timer);
      }
    }

    // The next dispatchTab falls back to these results.
    this.pendingResults = tabResults.buildOrThrow();
  }

  public PluginBindingHandler(n0_2 activity) {
    this.activity = activity;
    this.pendingTabs = ImmutableList.of();
    this.pendingResults = ImmutableMap.of();
  }
}
