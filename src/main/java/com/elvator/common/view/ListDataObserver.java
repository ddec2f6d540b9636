/*
 * Whenever the adapter data changes, recomputes the list's last page index and its start, and
 * repairs the selection: an empty adapter clears and resets it, and a selection past the new end
 * moves to position 0.
 */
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
    // Uses integer division: 25 items with itemsPerPage 10 give lastPageIndex 2 and lastPageStart 20.
    // An itemsPerPage of 0 throws ArithmeticException.
    listView.lastPageIndex = (count - 1) / listView.itemsPerPage;
    listView.lastPageStart = listView.lastPageIndex * listView.itemsPerPage;
    // With count 0, lastPageIndex is -1 / itemsPerPage, which truncates to 0, so lastPageStart is
    // also 0.
    if (count == 0) {
      CommonListView.clearSelection(listView);
      listView.resetSelection();
    } else if (listView.selectedPosition > count - 1) {
      CommonListView.clearSelection(listView);
      listView.selectPosition(0, false, false);
    }
  }
}
