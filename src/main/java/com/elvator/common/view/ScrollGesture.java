/*
 * At the end of a drag, stamps lastTouchTime and selects the row under the finger's final raw y. A
 * y outside the list does nothing. Otherwise the first child whose bottom reaches y is selected if
 * it is not already selected, and a y below every child re-enables selection.
 */
package com.elvator.common.view;

import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class ScrollGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  ScrollGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    float y = event.getRawY();
    boolean handled = false;
    // Stamping this time blocks TapGesture for the next 300 ms.
    definer.lastTouchTime = System.currentTimeMillis();
    int[] location = new int[2];
    definer.listView.getLocationOnScreen(location);
    // The list bounds come from its on-screen location, matching the raw y read from the event.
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
        if (view_y + v.getHeight() >= y) {
          int index = i + definer.listView.getFirstVisiblePosition();
          if (index != definer.listView.getSelectedPosition()) {
            handled = true;
            definer.listView.selectItemIfIdle(index);
            // This blocks LineSwitchGesture from announcing the row until the next DOWN resets the
            // flag.
            definer.selectionEnabled = false;
          } else {
            handled = true;
          }
          break;
        }
      }
      if (!handled) {
        definer.selectionEnabled = true;
      }
    }
  }
}
