/*
 * Holds only int resource ids, not colour values, so callers must resolve them through a Context.
 * Each list part has a Default member and an Alt member, and the caller picks one by theme.
 */
package com.elvator.common;

import com.elvator.support.R;

/**
 * Colour resource ids of the list screens: the default theme (light text on black) and the alt
 * theme (dark text on white).
 */
public final class ColorRes {
	/**
	 * Points at the same resource as listBackgroundDefault, so code using it always gets the
	 * default theme's background.
	 */
	public static final int listBackground = R.color.common_list_bg;
	public static final int listBackgroundDefault = R.color.common_list_bg;
	public static final int listBackgroundAlt = R.color.common_list_bg_2;
	public static final int listDividerDefault = R.color.common_list_divider;
	public static final int listDividerAlt = R.color.common_list_divider_2;
	public static final int item_bg_default = R.color.common_item_bg;
	public static final int item_bg_alt = R.color.common_item_bg_2;
	public static final int item_title_default = R.color.common_item_title;
	public static final int item_title_alt = R.color.common_item_title_2;
	public static final int item_des_default = R.color.common_item_des;
	public static final int item_des_alt = R.color.common_item_des_2;
	public static final int selectedDefault = R.color.common_item_selected;
	public static final int selectedAlt = R.color.common_item_selected_2;
	/** Pressed row. */
	public static final int highlight = R.color.common_item_highlight;
}
