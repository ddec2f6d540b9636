/*
 * Gesture action bound to one MusicPlayUI that ignores the motion and gesture events it gets, so
 * every firing makes the same static selectEdgeOf call with the left flag.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Gesture that passes true to the selectEdgeOf call; the right-edge gesture passes false.
 */
final class MusicPlayUiLeftEdgeGesture implements GestureAction {
  final MusicPlayUI ui;

  MusicPlayUiLeftEdgeGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    MusicPlayUI.selectEdgeOf(this.ui, true);
  }
}
