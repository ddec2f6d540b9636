package com.elvator.common.view;

final class ScrollCheckRunnable implements Runnable {
  final CommonListView listView;

  ScrollCheckRunnable(CommonListView v) {
    listView = v;
  }
  @Override
  public final void run() {
    // Moves the selection to the first fully visible row only when that row differs from
    // selectedPosition.
    int position = listView.getFirstFullyVisible();
    if (position != listView.selectedPosition) {
      CommonListView.playScrollTone(listView);
      listView.selectPosition(position, position != listView.selectedPosition, false);
    }
  }
}
