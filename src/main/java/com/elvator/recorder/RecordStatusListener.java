/*
 * Callbacks for the end of a recording and for text events that carry an integer value.
 */
package com.elvator.recorder;

interface RecordStatusListener {
  void onRecordEnd();

  void onRecordEvent(String text, int value);
}
