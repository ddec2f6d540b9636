/*
 * Handler for the recording window. Message 2 refreshes the time label from getRecordTimeText when
 * the view exists, message 3 clears the busy flag, and other codes are ignored.
 */
package com.elvator.recorder;

import android.os.Handler;
import android.os.Message;

final class RecordWindowsHandler extends Handler {
  final RecordWindows windows;

  RecordWindowsHandler(RecordWindows windows) {
    this.windows = windows;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 2) {
      if (this.windows.recordTimeView != null) {
        this.windows.recordTimeView.setText(RecordWindows.getRecordTimeText());
      }
    } else if (msg.what == 3) {
      this.windows.busy = false;
    }
  }
}
