/*
 * Count-down timer that reads the player position every 100 ms. If the mark manager finds a
 * selection at that position, it seeks to the selection's audio end, which skips over it.
 * Finishing does nothing.
 */
package com.elvator.recorder;

import android.os.CountDownTimer;

import com.elvator.recorder.bean.Selection;

final class MusicPlayUiPlaybackTimer extends CountDownTimer {
  final MusicPlayUI ui;

  MusicPlayUiPlaybackTimer(MusicPlayUI ui, long millisInFuture) {
    super(millisInFuture, 100L);
    this.ui = ui;
  }

  @Override
  public final void onFinish() {
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    // Requires that a service is already set in MusicPlayServiceHolder.
    int position = MusicPlayServiceHolder.getInstance().getService().getCurrentPosition();

    Selection selection = this.ui.markManager.findSelectionAt(position);
    if (selection != null) {
      MusicPlayServiceHolder.getInstance().getService().seekTo(selection.getAudioEndPos());
    }
  }
}
