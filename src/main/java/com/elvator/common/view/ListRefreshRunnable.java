package com.elvator.common.view;

/**
 * Deferred call to resetHighlightLater. It keeps a reference to the list until it runs.
 */
final class ListRefreshRunnable implements Runnable {
  final CommonListView listView;

  ListRefreshRunnable(CommonListView v) {
    listView = v;
  }

  @Override
  public final void run() {
    listView.resetHighlightLater();
  }
}
