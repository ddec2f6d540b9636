/*
 * Adds no behaviour to ListView; its type alone marks a list as the normal-mode one.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the normal (touch and TalkBack) list mode: a plain ListView, the only parent
 * CommonNormalListAdapter accepts.
 */
public class CommonNormalListView extends ListView {

	/**
	 * Mirrors ListView's constructors, so the list can be created in code or inflated from XML.
	 */
	public CommonNormalListView(Context context) {
		super(context);
	}

	public CommonNormalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonNormalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
