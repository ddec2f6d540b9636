package com.elvator.common.view;

/**
 * Deferred call to updateSelection. It keeps a reference to the list until it runs.
 */
final class SelectionRunnable implements Runnable {
  final CommonListView listView;

  SelectionRunnable(CommonListView v) {
    listView = v;
  }
  @Override
  public final void run() {
    listView.updateSelection();
  }
}
