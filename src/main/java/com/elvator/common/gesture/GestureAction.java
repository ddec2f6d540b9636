package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * Action a GestureController runs when the gesture id it is registered under is recognised.
 */
public interface GestureAction
{
  /**
   * The motion event is the one that completed the gesture (the down event for a long press) and
   * is only valid during the call. The gesture event carries position, deltas and velocity.
   */
  void onGesture(MotionEvent event, GestureEvent gestureEvent);
}
