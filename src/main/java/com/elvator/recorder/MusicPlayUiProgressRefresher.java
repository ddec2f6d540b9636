/*
 * Reschedules the UI's update task to run 250 ms later, first removing any pending posts of it so
 * that only one stays queued.
 */
package com.elvator.recorder;

final class MusicPlayUiProgressRefresher implements Runnable {
  final MusicPlayUI ui;

  MusicPlayUiProgressRefresher(MusicPlayUI ui) {
    this.ui = ui;
  }

  @Override
  public final void run() {
    this.ui.handler.removeCallbacks(this.ui.updateTask);
    this.ui.handler.postDelayed(this.ui.updateTask, 250L);
  }
}
