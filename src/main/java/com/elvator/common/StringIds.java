/*
 * Names the support library's string resources for the shared screens to read.
 */
package com.elvator.common;

import com.elvator.support.R;

/**
 * String resource ids the shared list, dialog, input and push screens read.
 */
public final class StringIds {
	public static final int itemSeparator = R.string.common_item_separator;
	public static final int speak_separator = R.string.common_speak_separator;
	/** Spoken before positionFormat, which takes the 1-based position and the item count. */
	public static final int positionPrefix = R.string.common_position_prefix;
	public static final int positionFormat = R.string.common_position_format;
	public static final int done = R.string.common_done;
	public static final int next = R.string.common_next;
	public static final int dialogHelp = R.string.common_dialog_help;
	/**
	 * Titles for the book and music lists, then the message list and its menu.
	 */
	public static final int bookListTitle = R.string.common_book_list_title;
	public static final int musicListTitle = R.string.common_music_list_title;
	public static final int message_list_title = R.string.message_list_title;
	public static final int message_menu_title = R.string.message_menu_title;
}
