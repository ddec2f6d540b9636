/*
 * On a long press routed here by CommonListGestureDefiner, tells the list to release its highlight
 * and does nothing else.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class LongPressGesture implements GestureAction {
  final CommonListGestureDefiner definer;

  LongPressGesture(CommonListGestureDefiner definer) {
    this.definer = definer;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent gestureEvent) {
    definer.listView.releaseHighlight();
  }
}
