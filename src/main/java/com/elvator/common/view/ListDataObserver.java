package com.elvator.common.view;

import android.database.DataSetObserver;
import android.widget.ListAdapter;

final class ListDataObserver extends DataSetObserver {
  final CommonListView listView;
  final ListAdapter adapter;

  ListDataObserver(CommonListView parent, ListAdapter a) {
    listView = parent;
    adapter = a;
  }

  @Override
  public final void onChanged() {
    int count = adapter.getCount();
    // Uses integer division: 25 items with pageSize 10 give pageCount 2 and fullPageItemCount 20.
    // A pageSize of 0 throws ArithmeticException.
    listView.pageCount = count / listView.pageSize;
    listView.fullPageItemCount = listView.pageCount * listView.pageSize;
    if (count == 0) {
      listView.resetView();
      listView.resetSelection();
    } else if (listView.currentPosition > count - 1) {
      listView.resetView();
      listView.selectPosition(0, false, false);
    }
  }
}
