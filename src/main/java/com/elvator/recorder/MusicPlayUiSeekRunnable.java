/*
 * Applies the seek bar's current progress to the player. It maps the progress through the mark
 * manager, seeks there, resumes playback unless the UI is paused, and then speaks the formatted
 * time.
 */
package com.elvator.recorder;

import com.elvator.common.SpeechManager;

final class MusicPlayUiSeekRunnable implements Runnable {
  final MusicPlayUI ui;

  MusicPlayUiSeekRunnable(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void run() {
    int progress = MusicPlayUI.seekBar.getProgress();
    int targetPosition = this.ui.markManager.mapToOriginalPos(progress);

    MusicPlayServiceHolder.getInstance().getService().seekTo(targetPosition);
    if (!this.ui.paused) {
      MusicPlayServiceHolder.getInstance().getService().resumePlayback();
      // Repeats the seek after resuming, so the target position is set both before and after
      // playback restarts.
      MusicPlayServiceHolder.getInstance().getService().seekTo(targetPosition);
    }
    SpeechManager.getInstance().speak("[n2]" + MusicPlayUI.formatDuration(progress));
  }
}
