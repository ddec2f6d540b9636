/*
 * Supplies the text CommonPicker speaks after a value change, used in place of the shown value.
 */
package com.elvator.common.view;

public interface TitleProvider {
	String getTitle();
}
