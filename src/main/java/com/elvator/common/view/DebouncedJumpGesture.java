/*
 * On a double tap, starts a delayed highlight on the list only when more than 1000 ms have passed
 * since the last accepted double tap. For example, a second double tap 800 ms later is ignored.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class DebouncedJumpGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  DebouncedJumpGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    boolean jumpAllowed = Math.abs(System.currentTimeMillis() - definer.lastJumpTime) > 1000;
    if (jumpAllowed) {
      definer.lastJumpTime = System.currentTimeMillis();
      definer.listView.startHighlightDelayed();
    }
  }
}
