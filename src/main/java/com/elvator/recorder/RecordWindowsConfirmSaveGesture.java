/*
 * Gesture action that calls confirmSave on the RecordWindows it was built with, ignoring the event
 * and gesture data.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class RecordWindowsConfirmSaveGesture implements GestureAction {
  final RecordWindows windows;

  RecordWindowsConfirmSaveGesture(RecordWindows windows) {
    this.windows = windows;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    this.windows.confirmSave();
  }
}
