/*
 * Completion listener that RecordResumePromptRunnable attaches to the prompt player; it reaches
 * the recorder through the runnable's service field.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

/**
 * When the prompt ends, resumes recording and frees the player.
 */
final class RecordResumePromptListener
  implements MediaPlayer.OnCompletionListener
{
  final RecordResumePromptRunnable owner;
  final MediaPlayer player;

  RecordResumePromptListener(RecordResumePromptRunnable owner, MediaPlayer player)
  {
    this.owner = owner;
    this.player = player;
  }

  @Override
  public final void onCompletion(MediaPlayer mp)
  {
    this.owner.service.recorder.resumeRecording();
    // Released last, after resumeRecording, so the player is not used once it is freed.
    this.player.release();
  }
}
