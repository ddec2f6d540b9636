/*
 * Supplies the text CommonPicker speaks when a requested value falls outside its range.
 */
package com.elvator.common.view;

public interface OutOfRangeTitleProvider {
	String getOutOfRangeTitle();
}
