/*
 * Gesture action that forwards to RecordWindows.onBackPressed, ignoring the event and gesture
 * data.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class RecordWindowsBackGesture implements GestureAction {
  final RecordWindows windows;

  RecordWindowsBackGesture(RecordWindows windows) {
    this.windows = windows;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    this.windows.onBackPressed();
  }
}
