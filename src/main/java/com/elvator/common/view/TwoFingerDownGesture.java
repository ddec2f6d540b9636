/*
 * Action for the two-finger-down gesture: it selects the row whose adapter position the controller
 * stored in the GestureEvent, through the definer's list.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class TwoFingerDownGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  TwoFingerDownGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    // Selects the event's index. TwoFingerUpGesture does exactly the same.
    definer.listView.selectItemIfIdle(gestureEvent.getIndex());
  }
}
