/*
 * Runs when a list item carrying it is clicked, replacing the page's default handling.
 */
package com.elvator.support.ui;

public interface ItemCallback {

	/**
	 * 
	 * 列表元素被点击。
	 */
	public void onItemClicked(ItemWithCallback item);

}
