/*
 * Menu entry for a link, with id 12. Its spoken and item text drop the first tel: or mailto:, so
 * tel:12345 gives 12345.
 */
package com.elvator.common;

final class LinkItem extends ListItem
{
	private final ContentDetailView detailView;

	LinkItem(ContentDetailView detailView, final String text)
	{
		super(12, text);
		this.detailView = detailView;
	}

	@Override
	protected final String getSpeakString()
	{
		return getItem();
	}

	@Override
	protected final String getItem()
	{
		return this.name.replaceFirst("((tel)|(mailto)):", "");
	}
}
