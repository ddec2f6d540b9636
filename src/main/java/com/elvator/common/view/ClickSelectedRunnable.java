/*
 * Wraps clickSelected in a Runnable so that clicking the selected row can be scheduled instead of
 * run at once.
 */
package com.elvator.common.view;

/**
 * Deferred call to clickSelected. It keeps a reference to the list until it runs.
 */
final class ClickSelectedRunnable implements Runnable {
  final CommonListView listView;

  ClickSelectedRunnable(CommonListView v) {
    listView = v;
  }
  @Override
  public final void run() {
    listView.clickSelected();
  }
}
