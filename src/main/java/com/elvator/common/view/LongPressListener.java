/*
 * Callback for a key held long enough, given its code and the key-down event that started the
 * press.
 */
package com.elvator.common.view;

import android.view.KeyEvent;

public interface LongPressListener {

	boolean onLongPress(int keyCode, KeyEvent event);
}
