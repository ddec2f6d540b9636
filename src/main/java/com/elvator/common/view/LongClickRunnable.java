/*
 * Wraps the static notifyItemLongClick in a Runnable so that a long click on the kept list can be
 * scheduled.
 */
package com.elvator.common.view;

/**
 * Deferred call to notifyItemLongClick. It keeps a reference to the list until it runs.
 */
final class LongClickRunnable implements Runnable {
  final CommonListView listView;

  LongClickRunnable(CommonListView v) {
    listView = v;
  }

  @Override
  public final void run() {
    CommonListView.notifyItemLongClick(listView);
  }
}
