/*
 * Gesture action run when a long press ends; it only clears the list highlight, through the
 * definer's list.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class LongPressUpGesture implements GestureAction {
  /**
   * Gives access to the shared list through definer.listView.
   */
  final CommonListGestureDefiner definer;

  LongPressUpGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    // Cancels the list highlight. The event data is not read.
    definer.listView.cancelHighlight();
  }
}
