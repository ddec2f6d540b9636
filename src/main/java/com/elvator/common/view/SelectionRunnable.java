package com.elvator.common.view;

/**
 * Deferred call to markAnnounceIdle. It keeps a reference to the list until it runs.
 */
final class SelectionRunnable implements Runnable {
  final CommonListView listView;

  SelectionRunnable(CommonListView v) {
    listView = v;
  }
  @Override
  public final void run() {
    CommonListView.markAnnounceIdle(listView);
  }
}
