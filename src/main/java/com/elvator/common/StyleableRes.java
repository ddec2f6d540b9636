/*
 * Exposes the CommonListView attribute array and the index of its listHighlight entry.
 */
package com.elvator.common;

import com.elvator.support.R;

/**
 * The attributes CommonListView reads from its layout: listHighlight, the pressed row colour.
 */
public final class StyleableRes {
	public static final int[] commonListView = R.styleable.CommonListView;
	/**
	 * An index into commonListView, used to read the colour from the TypedArray obtained with that
	 * array.
	 */
	public static final int commonListViewHighlight = R.styleable.CommonListView_listHighlight;
}
