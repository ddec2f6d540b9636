package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class TouchPositionGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  TouchPositionGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    // Stamps the touch time so TapGesture waits 300 ms. The float deltas are truncated
    // toward zero when cast to int.
    definer.lastTouchTime = System.currentTimeMillis();
    definer.listView.handleScrollDelta((int) gestureEvent.getDeltaX(), (int) gestureEvent.getDeltaY());
  }
}
