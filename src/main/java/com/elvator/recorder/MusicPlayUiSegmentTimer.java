/*
 * One-shot timer for playing a single selection, whose ticks do nothing. On finish it speaks a
 * prompt, moves the seek bar to the selection's end, pauses, dismisses any dialog and marks the UI
 * paused.
 */
package com.elvator.recorder;

import android.os.CountDownTimer;

import com.elvator.common.SpeechManager;
import com.elvator.recorder.bean.Selection;

final class MusicPlayUiSegmentTimer extends CountDownTimer {
  final MusicPlayUI ui;
  final Selection selection;

  MusicPlayUiSegmentTimer(MusicPlayUI ui, long millisInFuture, Selection selection) {
    super(millisInFuture, 100L);
    this.ui = ui;
    this.selection = selection;
  }

  @Override
  public final void onFinish() {
    SpeechManager.getInstance().speak("点击播放虫听");
    // A changed progress value fires the seek bar listener with fromUser false, and if the end
    // equals the bar's maximum, that listener also pauses and speaks.
    MusicPlayUI.seekBar.setProgress(this.selection.getEndPos());
    this.ui.pauseIfPlaying();
    this.ui.dismissDialog();
    MusicPlayUI.markPaused(this.ui);
  }

  @Override
  public final void onTick(long millisUntilFinished) {
  }
}
