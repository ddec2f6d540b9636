/*
 * Gesture action that forwards every firing to the held MusicPlayUI's saveEditedFile and ignores
 * the motion and gesture details; that screen decides what is saved and where.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Right-swipe gesture on the playback screen that saves the edited file.
 */
final class MusicPlayUiSaveGesture implements GestureAction {
  final MusicPlayUI ui;

  /**
   * Holds the screen so the gesture can act on it.
   */
  MusicPlayUiSaveGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    ui.saveEditedFile();
  }
}
