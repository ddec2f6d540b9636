/*
 * Gesture action that calls stopAndSave on the MusicPlayUI it was built with, whatever the event
 * or gesture data.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class MusicPlayUiPauseGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiPauseGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    ui.stopAndSave();
  }
}
