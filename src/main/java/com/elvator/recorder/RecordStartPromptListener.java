/*
 * When the start prompt finishes, begins recording through the owning runnable's service recorder
 * and then releases the prompt player.
 */
package com.elvator.recorder;

import android.media.MediaPlayer;

final class RecordStartPromptListener
  implements MediaPlayer.OnCompletionListener
{
  final RecordStartPromptRunnable owner;
  final MediaPlayer player;

  RecordStartPromptListener(RecordStartPromptRunnable owner, MediaPlayer player)
  {
    this.owner = owner;
    this.player = player;
  }

  @Override
  public final void onCompletion(MediaPlayer mp)
  {
    this.owner.service.recorder.startRecording();
    this.player.release();
  }
}
