package com.elvator.common;

import com.elvator.support.R;

/**
 * Drawable ids of the list rows.
 */
public final class DrawableIds {
	/** Icon shown in place of the item's own for a multi-selected row. */
	public static final int multiSelected = R.drawable.common_multi_selected;
}
