package com.elvator.recorder;

import android.os.Handler;
import android.os.Message;

/**
 * Turns message codes into playback steps.
 */
final class MusicPlayUiHandler extends Handler {
  final MusicPlayUI ui;

  MusicPlayUiHandler(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void handleMessage(Message msg) {
    // 19 steps back, 20 steps forward; any other code is ignored.
    switch (msg.what) {
      case 19:
        MusicPlayUI.jumpToMark(this.ui, -1);
        break;
      case 20:
        MusicPlayUI.jumpToMark(this.ui, 1);
        break;
    }
  }
}
