/*
 * Callback that receives an old and a new integer value.
 */
package com.elvator.common.view;

public interface OnValueChangedListener {
	void onValueChanged(int oldValue, int newValue);
}
