/*
 * Maps each GestureController code to an action object that holds this definer, and turns back,
 * previous and next keys into list navigation. Every action reaches the list through listView and
 * coordinates through the shared fields lastJumpTime, lastTouchTime and selectionEnabled. The
 * constructor rejects null, so every action can dereference listView without a check.
 */
package com.elvator.common.view;

import android.app.Activity;
import android.util.SparseArray;

import com.elvator.common.ModeUtils;
import com.elvator.common.gesture.GestureController;

public final class CommonListGestureDefiner extends GestureKeyMap {
  CommonListView listView              = null;

  /**
   * Wall-clock milliseconds shared by the gesture actions. lastJumpTime sets the 1000 ms highlight
   * limit, and lastTouchTime the 300 ms TapGesture wait.
   */
  long           lastJumpTime          = 0;

  long           lastTouchTime         = 0;

  /**
   * Cleared by ScrollGesture and LineSwitchGesture after they select or announce a row, and set to
   * true again by ResetSelectGesture on each DOWN, so one drag announces the selected row at most
   * once.
   */
  boolean        selectionEnabled      = true;

  public CommonListGestureDefiner(CommonListView v) {
    if (v == null) {
      throw new IllegalArgumentException("A CommonListView is needed for CommonListGestureDefiner constructors.");
    }
    listView = v;
  }

  @Override
  protected final SparseArray createMappings() {
    SparseArray m = new SparseArray();
    m.put(GestureController.TAP, new TapGesture(this));
    m.put(GestureController.DOUBLE_TAP, new DebouncedJumpGesture(this));
    m.put(GestureController.DRAG_END, new ScrollGesture(this));
    m.put(GestureController.LONG_PRESS, new LongPressGesture(this));
    m.put(GestureController.LONG_PRESS_UP, new LongPressUpGesture(this));
    m.put(GestureController.MOVE, new LineSwitchGesture(this));
    m.put(GestureController.TWO_FINGER_MOVE, new TouchPositionGesture(this));
    m.put(GestureController.TWO_FINGER_UP, new TwoFingerUpGesture(this));
    m.put(GestureController.TWO_FINGER_DOWN, new TwoFingerDownGesture(this));
    m.put(GestureController.DOWN, new ResetSelectGesture(this));
    return m;
  }

  @Override
  public final boolean handleKeyEvent(int key) {
    // The back key is consumed only when the list's context is an Activity; otherwise control
    // falls through and false is returned.
    if (ModeUtils.getInstance().isBackKey(key)) {
      if (listView.getContext() instanceof Activity) {
        ((Activity) listView.getContext()).onBackPressed();
        return true;
      }
    } else if (ModeUtils.getInstance().isPreviousKey(key)) {
      listView.movePrevious();
      return true;
    } else if (ModeUtils.getInstance().isNextKey(key)) {
      listView.moveNext();
      return true;
    }
    return false;
  }
}
