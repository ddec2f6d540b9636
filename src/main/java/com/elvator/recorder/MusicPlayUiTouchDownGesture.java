/*
 * Sets the UI's active flag on touch-down, so the swipe gesture treats its next event as a start
 * point rather than as movement.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class MusicPlayUiTouchDownGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiTouchDownGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    this.ui.active = true;
  }
}
