/*
 * Result callback for a confirm dialog that holds a MusicPlayUI; a false answer runs nothing and
 * leaves the screen untouched.
 */
package com.elvator.recorder;

import com.elvator.support.dialog.ResultCallback;

/**
 * Saves and exits only when the dialog result is true.
 */
final class MusicPlayUiExitConfirmCallback implements ResultCallback {
  final MusicPlayUI ui;
  MusicPlayUiExitConfirmCallback(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onResult(boolean result) {
    if (result) {
      this.ui.saveAndExit();
    }
  }
}
