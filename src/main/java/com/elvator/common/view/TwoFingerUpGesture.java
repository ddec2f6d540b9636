/*
 * Action for the two-finger-up gesture: it selects the row whose adapter position the controller
 * stored in the GestureEvent, through the definer's list.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class TwoFingerUpGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  TwoFingerUpGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    // Selects the event's index. TwoFingerDownGesture does exactly the same.
    definer.listView.selectItemIfIdle(gestureEvent.getIndex());
  }
}
