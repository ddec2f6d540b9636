/*
 * Holds the support library's default row icon as a resource id, not as a drawable.
 */
package com.elvator.common.view;

import com.elvator.support.R;

/**
 * Icon drawable ids of the list rows.
 */
public final class IconRes {
	public static final int default_icon = R.drawable.common_default_icon;
}
