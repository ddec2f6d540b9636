/*
 * Handles a finger MOVE over the list. A move inside the selected row's vertical span while
 * selectionEnabled is true gives haptic feedback, plays the line-switch effect, announces the
 * selected item and clears selectionEnabled. Any other move selects the row under the finger if it
 * differs from the current selection.
 */
package com.elvator.common.view;

import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.DeviceUtil;
import com.elvator.common.EffectType;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class LineSwitchGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  LineSwitchGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    float y = event.getRawY();
    boolean handled = false;
    boolean inSelectedItem = false;
    View selectedView = definer.listView.getSelectedView();
    if (selectedView != null) {
      int[] location = new int[2];
      selectedView.getLocationOnScreen(location);
      // Compares the raw screen y with the selected row's on-screen top and bottom, both ends
      // included.
      inSelectedItem = y >= location[1] && y <= (location[1] + selectedView.getHeight());
    }
    if (inSelectedItem && definer.selectionEnabled) {
      DeviceUtil.performFeedback(definer.listView.getContext());
      EffectType type = EffectType.EFFECT_TYPE_LINE_SWITCH;
      SpeechManager.getInstance().playEffect(type);
      definer.listView.announceSelected();
      definer.selectionEnabled = false;
    } else {
      int[] location = new int[2];
      definer.listView.getLocationOnScreen(location);
      // A y above or below the whole list counts as handled and selects nothing.
      final boolean hit = y < location[1] || y > (location[1] + definer.listView.getHeight());
      if (hit) {
        handled = true;
      } else {
        final int count = definer.listView.getChildCount();
        int view_y;
        for (int i = 0; i < count; i++) {
          View v = definer.listView.getChildAt(i);
          v.getLocationOnScreen(location);
          view_y = location[1];
          // Picks the first child whose bottom edge is at or below y. Adding the first visible
          // position turns the child index into an adapter position; for example, child 2 with
          // first visible position 10 gives 12.
          if (view_y + v.getHeight() >= y) {
            int index = i + definer.listView.getFirstVisiblePosition();
            if (index != definer.listView.getSelectedPosition()) {
              handled = true;
              definer.listView.selectItemIfIdle(index);
              definer.selectionEnabled = false;
            } else {
              handled = true;
            }
            break;
          }
        }
        // A y below every child re-enables selection.
        if (!handled) {
          definer.selectionEnabled = true;
        }
      }
    }
  }
}
