package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Gesture that passes true to the mute call; the mute-off gesture passes false.
 */
final class MusicPlayUiMuteOnGesture implements GestureAction {
  final MusicPlayUI ui;

  MusicPlayUiMuteOnGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    MusicPlayUI.seekToEdgeOf(this.ui, true);
  }
}
