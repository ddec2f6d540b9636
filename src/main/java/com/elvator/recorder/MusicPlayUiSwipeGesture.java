package com.elvator.recorder;

import android.view.MotionEvent;

import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureEvent;

/**
 * Horizontal swipe that seeks in proportion to the swipe length.
 */
final class MusicPlayUiSwipeGesture implements GestureAction {
  final MusicPlayUI ui;
  MusicPlayUiSwipeGesture(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onGesture(MotionEvent event, GestureEvent g) {
    // The first event after touch-down only records the start point; swipeStartX and swipeStartY hold
    // its X and Y.
    if (this.ui.active) {
      this.ui.active = false;
      this.ui.swipeStartX = event.getX();
      this.ui.swipeStartY = event.getY();
    } else {
      int deltaX = (int)(event.getX() - this.ui.swipeStartX);
      int deltaY = (int)(event.getY() - this.ui.swipeStartY);
      // Only horizontal swipes move the playback position
      if (Math.abs(deltaX) > Math.abs(deltaY)) {
        // The horizontal offset is scaled by screen width to the bar range, so a full-width swipe
        // spans the whole bar.
        int offset = (int)(g.getDeltaX() / SpeechManager.getInstance().getScreenWidth() * MusicPlayUI.seekBar.getMax());
        this.ui.seekBy(offset);
      }
    }
  }
}
