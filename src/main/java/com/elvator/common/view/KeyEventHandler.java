package com.elvator.common.view;

import android.view.KeyEvent;

final class KeyEventHandler implements LongPressListener {
  final CommonListView listView;

  KeyEventHandler(CommonListView v) {
    listView = v;
  }

  @Override
  public final boolean onLongPress(int key, KeyEvent event) {
    // A keyListener that consumes the long press takes precedence. Otherwise a long Enter or D-pad
    // center long-clicks the selected row if there is one, yet false is still returned.
    if (listView.keyListener instanceof LongPressListener && ((LongPressListener) listView.keyListener).onLongPress(key, event)) {
      return true;
    } else {
      if (key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_DPAD_CENTER) {
        // -1 表示当前没有选中项
        if (listView.selectedPosition != -1) {
          CommonListView.notifyItemLongClick(listView);
        }
      }
    }
    return false;
  }
}
