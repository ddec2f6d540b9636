/*
 * Gesture action that calls seekBy with -500 on the MusicPlayUI, ignoring the event and gesture
 * data.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class MusicPlayUiRewindGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiRewindGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    this.ui.seekBy(-500);
  }
}
