/*
 * Keeps the time label in step with the seek bar and reacts to progress changes. A drag by the
 * user seeks the player. A programmatic change that reaches the bar's maximum ends playback with a
 * spoken prompt.
 */
package com.elvator.recorder;

import android.widget.SeekBar;

import com.elvator.common.DeviceUtil;
import com.elvator.common.SpeechManager;

final class MusicPlayUiSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final MusicPlayUI ui;

  MusicPlayUiSeekBarListener(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    this.ui.currentTimeView.setText(DeviceUtil.formatTime(progress));
    if (fromUser) {
      // Bar progress goes through the mark manager's mapToOriginalPos before the seek, so bar
      // values and player positions can differ.
      MusicPlayServiceHolder.getInstance().getService().seekTo(this.ui.markManager.mapToOriginalPos(progress));
    } else if (MusicPlayUI.seekBar.getProgress() == MusicPlayUI.seekBar.getMax()) {
      this.ui.pauseIfPlaying();

      this.ui.cancelTimer();
      if (this.ui.dismissDialog()) {
        SpeechManager.getInstance().speak("点击播放虫听");
      } else {
        SpeechManager.getInstance().speak("录音播放完毕，虫听请点击屏幕继续");
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    // Restarts the update task when the user releases the thumb.
    this.ui.handler.post(this.ui.updateTask);
  }
}
