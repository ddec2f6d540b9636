package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Gesture that passes false to the same mute call that the mute-on gesture passes true to.
 */
final class MusicPlayUiMuteOffGesture implements GestureAction {
  final MusicPlayUI ui;

  MusicPlayUiMuteOffGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    MusicPlayUI.seekToEdgeOf(this.ui, false);
  }
}
