/*
 * Gesture action that calls MusicPlayUI.jumpToMark with -1, the same call the handler makes for
 * D-pad up.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class MusicPlayUiSeekBackGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiSeekBackGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    MusicPlayUI.jumpToMark(this.ui, -1);
  }
}
