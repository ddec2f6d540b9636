/*
 * Deferred call that makes the list ensure the stored position is visible when the runnable
 * finally runs.
 */
package com.elvator.common.view;

final class PositionRunnable implements Runnable {
  final CommonListView listView;
  final int position;

  PositionRunnable(CommonListView v, int pos) {
    listView = v;
    position = pos;
  }

  @Override
  public final void run() {
    CommonListView.ensureItemVisible(listView, position);
  }
}
