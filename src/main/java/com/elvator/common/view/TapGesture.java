/*
 * Tap action of the list: a tap on the selected row starts the delayed highlight, a tap on another
 * visible row selects that row, and a tap outside the list changes nothing. Timing and
 * selectionEnabled are shared with the other gestures through the definer.
 */
package com.elvator.common.view;

import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class TapGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  TapGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    // Does nothing within 300 ms of a TouchPositionGesture or ScrollGesture stamp, and a clock
    // jump of that size in either direction passes.
    boolean tapAllowed = Math.abs(System.currentTimeMillis() - definer.lastTouchTime) >= 300;
    if (tapAllowed) {
      // Raw Y is in screen coordinates, the same space getLocationOnScreen reports, so the list's
      // position on screen cancels out.
      float y = event.getRawY();
      boolean handled = false;
      boolean inSelectedItem = false;
      View selectedView = definer.listView.getSelectedView();
      if (selectedView != null) {
        int[] location = new int[2];
        selectedView.getLocationOnScreen(location);
        // Both edges count as inside the row.
        inSelectedItem = y >= location[1] && y <= (location[1] + selectedView.getHeight());
      }
      // On the selected row, starts the delayed highlight under the same 1000 ms lastJumpTime
      // limit as DebouncedJumpGesture.
      if (inSelectedItem) {
        boolean jumpAllowed = Math.abs(System.currentTimeMillis() - definer.lastJumpTime) > 1000;
        if (jumpAllowed) {
          definer.lastJumpTime = System.currentTimeMillis();
          definer.listView.startHighlightDelayed();
        }
      } else {
        int[] location = new int[2];
        definer.listView.getLocationOnScreen(location);
        final boolean outsideList = y < location[1] || y > (location[1] + definer.listView.getHeight());
        if (outsideList) {
          handled = true;
        } else {
          final int count = definer.listView.getChildCount();
          int view_y;
          // Takes the first visible row whose bottom is at or below the tap. Example: first
          // visible position 10, row 2 ends at 600, earlier rows end higher, tap at 550, so index
          // is 12.
          for (int i = 0; i < count; i++) {
            View v = definer.listView.getChildAt(i);
            v.getLocationOnScreen(location);
            view_y = location[1];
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
          // Reached only when the tap lies inside the list but below every visible row, such as
          // the empty space under a short list.
          if (!handled) {
            definer.selectionEnabled = true;
          }
        }
      }
    }
  }
}
