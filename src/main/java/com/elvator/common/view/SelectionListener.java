/*
 * Callback that receives the new selected index and an outOfList flag.
 */
package com.elvator.common.view;

public interface SelectionListener {
   void onSelectionChanged(int selectIndex, boolean outOfList);
}
