/*
 * Handler that treats a message's what as a D-pad key code: up calls jumpToMark with -1, down
 * calls it with 1, and other codes are ignored.
 */
package com.elvator.recorder;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class MusicPlayUiHandler extends Handler {
  final MusicPlayUI ui;

  MusicPlayUiHandler(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case KeyEvent.KEYCODE_DPAD_UP:
        MusicPlayUI.jumpToMark(this.ui, -1);
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        MusicPlayUI.jumpToMark(this.ui, 1);
        break;
    }
  }
}
