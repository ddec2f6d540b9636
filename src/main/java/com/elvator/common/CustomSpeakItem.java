/*
 * Adds only a public, nullable speaker field to BaseListItem; nothing here sets it.
 */
package com.elvator.common;

/**
 * List row that is spoken by its own speaker instead of the list's text; with no speaker the list
 * speaks it as usual.
 */
public abstract class CustomSpeakItem extends BaseListItem {
	public ItemSpeaker speaker;
}
