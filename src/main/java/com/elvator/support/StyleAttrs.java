/*
 * Constant aliases of the generated FontAwesomeText styleable array and its fa_icon index;
 * ICON_ATTR indexes the TypedArray obtained with ATTRS.
 */
package com.elvator.support;

/**
 * The attributes FontAwesomeText reads from its layout: fa_icon, the icon's text.
 */
public final class StyleAttrs {
	public static final int[] ATTRS = R.styleable.FontAwesomeText;
	public static final int ICON_ATTR = R.styleable.FontAwesomeText_fa_icon;
}
