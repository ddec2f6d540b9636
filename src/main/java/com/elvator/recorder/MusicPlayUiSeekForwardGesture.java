package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Gesture that steps playback forward by one step.
 */
final class MusicPlayUiSeekForwardGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiSeekForwardGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    // A direction of 1 steps forward and -1 steps back.
    MusicPlayUI.jumpToMark(this.ui, 1);
  }
}
