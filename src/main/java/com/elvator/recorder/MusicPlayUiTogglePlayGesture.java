/*
 * Gesture action that calls togglePlay on the MusicPlayUI it was built with, ignoring the event
 * and gesture data.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class MusicPlayUiTogglePlayGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiTogglePlayGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    this.ui.togglePlay();
  }
}
