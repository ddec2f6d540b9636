package com.elvator.common.view;

/**
 * Deferred call to clickSelected. It keeps a reference to the list until it runs.
 */
final class ListPostRunnable implements Runnable {
  final CommonListView listView;

  ListPostRunnable(CommonListView v) {
    listView = v;
  }
  @Override
  public final void run() {
    listView.clickSelected();
  }
}
