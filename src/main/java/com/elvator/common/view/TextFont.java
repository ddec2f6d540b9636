/*
 * Immutable pair of a text size in pixels and an ARGB colour int.
 */
package com.elvator.common.view;

/**
 * Text size in pixels and colour of a row's title or description, as the list adapters apply
 * them to a TextView.
 */
public final class TextFont {
	public final float size;
	public final int color;

	public TextFont(float size, int color) {
		this.size = size;
		this.color = color;
	}
}
