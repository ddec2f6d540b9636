/*
 * Gesture action that ignores the event and gesture data and calls onBackPressed on the
 * MusicPlayUI it was built with.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class MusicPlayUiBackGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiBackGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    this.ui.onBackPressed();
  }
}
