/*
 * On each touch DOWN, sets selectionEnabled back to true so that the next MOVE over the selected
 * row can announce it again.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class ResetSelectGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  ResetSelectGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    definer.selectionEnabled = true;
  }
}
