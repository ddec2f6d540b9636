/*
 * Carries a window and a file path so that MusicPlayService.playFile can be called later on
 * whatever thread runs it.
 */
package com.elvator.recorder;

final class MusicPlayServiceRunnable implements Runnable {
  final RecordWindows windows;
  final String path;

  MusicPlayServiceRunnable(RecordWindows windows, String path) {
    this.windows = windows;
    this.path = path;
  }

  @Override
  public final void run() {
    MusicPlayService.playFile(this.windows, this.path);
  }
}
