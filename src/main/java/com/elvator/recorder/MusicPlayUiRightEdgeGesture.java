/*
 * Gesture action holding a MusicPlayUI that reads nothing from the touch or gesture event, so the
 * edge chosen depends only on the fixed flag it passes.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Gesture that passes false to the same selectEdgeOf call that the left-edge gesture passes true to.
 */
final class MusicPlayUiRightEdgeGesture implements GestureAction {
  final MusicPlayUI ui;

  MusicPlayUiRightEdgeGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    MusicPlayUI.selectEdgeOf(this.ui, false);
  }
}
