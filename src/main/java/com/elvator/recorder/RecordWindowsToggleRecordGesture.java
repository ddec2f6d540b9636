/*
 * Before toggling recording, pauses the music player when one is registered in
 * MusicPlayServiceHolder, so playback is stopped before recording changes state.
 */
package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

final class RecordWindowsToggleRecordGesture implements GestureAction {
  final RecordWindows windows;

  RecordWindowsToggleRecordGesture(RecordWindows windows) {
    this.windows = windows;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    if (MusicPlayServiceHolder.getInstance().getService() != null) {
      MusicPlayServiceHolder.getInstance().getService().pausePlayback();
    }
    this.windows.toggleRecord();
  }
}
