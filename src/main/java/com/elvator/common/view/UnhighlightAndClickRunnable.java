/*
 * Wraps unhighlightAndClick in a Runnable so that clearing the highlight and clicking can be
 * scheduled as one step.
 */
package com.elvator.common.view;

/**
 * Deferred call to unhighlightAndClick. It keeps a reference to the list until it runs.
 */
final class UnhighlightAndClickRunnable implements Runnable {
  final CommonListView listView;

  UnhighlightAndClickRunnable(CommonListView v) {
    listView = v;
  }

  @Override
  public final void run() {
    listView.unhighlightAndClick();
  }
}
