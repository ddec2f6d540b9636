package com.elvator.common.view;

/**
 * Deferred call to notifyItemLongClick. It keeps a reference to the list until it runs.
 */
final class ListScrollRunnable implements Runnable {
  final CommonListView listView;

  ListScrollRunnable(CommonListView v) {
    listView = v;
  }

  @Override
  public final void run() {
    CommonListView.notifyItemLongClick(listView);
  }
}
