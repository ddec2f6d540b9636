package com.elvator.common;

/**
 * Called by ListTouchFormActivity each time a level is entered or returned to, to fill the
 * activity's items for that level.
 */
public interface PageListener {
	/**
	 * Fills a level's items on each activation, whether it was entered or returned to.
	 */
	void onActivate();
}
