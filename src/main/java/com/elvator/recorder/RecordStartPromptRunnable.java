/*
 * Plays the bundled speak_prompt sound through a new MediaPlayer and leaves starting the recording
 * to RecordStartPromptListener, so capture begins only after the prompt ends.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

import com.elvator.common.DeviceUtil;

final class RecordStartPromptRunnable
  implements Runnable
{
  final RecordService service;

  RecordStartPromptRunnable(RecordService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    DeviceUtil.prepareAudio(this.service);
    MediaPlayer player = MediaPlayer.create(this.service, R.raw.speak_prompt);
    player.setOnCompletionListener(new RecordStartPromptListener(this, player));
    player.start();
  }
}
