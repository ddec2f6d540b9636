/*
 * Base adapter for CommonNormalListView. Unlike CommonListAdapter it adds no selection,
 * highlighting or gesture tracking: getView only checks that the parent is a CommonNormalListView
 * and then hands everything to the subclass's getItemView.
 */
package com.elvator.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CommonNormalListAdapter extends BaseAdapter {
	public abstract View getItemView(int position, View convertView,
                                     ViewGroup parent);
	/**
	 * The default returns null, so getItem yields null unless a subclass overrides this.
	 */
	public ListItem getItemData(int position) {
		return null;
	}
	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (!(parent instanceof CommonNormalListView)) {
			throw new IllegalArgumentException(
					"CommonNormalListAdapter can only used by CommonNormalListView!");
		}

		return getItemView(position, convertView, parent);
	}
}
