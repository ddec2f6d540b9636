/*
 * Holds the support library's row dimension resource ids as constants. They are ids, not sizes,
 * and need a Context's Resources to become pixels.
 */
package com.elvator.common.view;

import com.elvator.support.R;

/**
 * Dimension ids of the list rows: font sizes, icon size and row heights.
 */
public final class DimenRes {
	public static final int title_font_size = R.dimen.common_title_font_size;
	public static final int des_font_size = R.dimen.common_des_font_size;
	public static final int icon_size = R.dimen.common_icon_size;
	public static final int item_height = R.dimen.common_item_height;
	/** Height of rows with a second description line. */
	public static final int item_height2 = R.dimen.common_item_height2;
}
