/*
 * Runnable holding a RecordService: run prepares audio through DeviceUtil, starts the speak_prompt
 * raw resource and leaves the resume step to RecordResumePromptListener.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

import com.elvator.common.DeviceUtil;

/**
 * Plays the prompt tone, then resumes recording.
 */
final class RecordResumePromptRunnable
  implements Runnable
{
  final RecordService service;

  RecordResumePromptRunnable(RecordService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    DeviceUtil.prepareAudio(this.service);
    MediaPlayer player = MediaPlayer.create(this.service, R.raw.speak_prompt);
    // Recording resumes only once the tone has finished.
    player.setOnCompletionListener(new RecordResumePromptListener(this, player));
    // Started only after the listener is attached, so the completion callback cannot be missed.
    player.start();
  }
}
