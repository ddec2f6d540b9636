package com.elvator.push;

import com.elvator.common.PageListener;

final class CategoryLoader implements PageListener {

	final PushMsgActivity activity;

	CategoryLoader(PushMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActivate() {
		activity.items.clear();
		final PushCategory[] values = PushCategory.values();
		for (int i = 0; i < values.length; i++) {
			final MessageCategory item = new MessageCategory(activity, values[i]);
			activity.items.add(item);
		}
	}

}
