package com.elvator.push;

import com.elvator.common.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushMessage extends ListItem {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM月dd日HH点mm分ss秒");

	private int id;
	private String content;
	private PushCategory category;
	private Date time;
	private PushPriority level;
	private boolean read;

	public final int getId() {
		return this.id;
	}

	public final void setTime(Date time) {
		this.time = time;
	}

	public final String getContent() {
		return content;
	}

	public final boolean isRead() {
		return read;
	}

	public final void markRead() {
		read = true;
	}

	public final Date getTime() {
		return time;
	}

	public final PushCategory getCategory() {
		return category;
	}

	/** Read by the store's JSON writer, so the level outlives a save. */
	public final PushPriority getLevel() {
		return level;
	}

	@Override
	protected String getDescription() {
		final StringBuilder builder = new StringBuilder();
		if (!read) {
			builder.append("(未读)");
		}

		if (level == PushPriority.URGENT) {
			builder.append("(重要)");
		}

		builder.append(DATE_FORMAT.format(time));

		return builder.toString();
	}

	@Override
	protected String getItem() {
		return content;
	}

	@Override
	protected String getSpeakString() {
		return "[n0]" + content + "," + getDescription();
	}

}
